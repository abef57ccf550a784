/*
 * Maps business names to pages of the UI package through UiRexConfig and keeps the downloaded UI
 * package up to date. After init, checkServerUpdate reuses a pending project or asks the server
 * for one, then downloads its node packages in the background and may open an update screen;
 * checkRexUpdate, startRexUpdate and unzipRexFiles apply downloaded packages through
 * RexProjectUpdater. A preference flag marks a download in progress, and DOWNLOAD_LOCK lets only
 * one downloadRexFiles run at a time. Methods taking a callback do their work on the thread pool
 * and report on the main thread.
 */
package cn.uc.gamesdk.rex;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.config.SdkPreferences;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.core.ThreadPool;
import cn.uc.gamesdk.dao.DaoFactory;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.entity.rex.RexNode;
import cn.uc.gamesdk.entity.rex.RexNodeTask;
import cn.uc.gamesdk.entity.rex.RexProject;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.util.Callback;
import cn.uc.gamesdk.util.FileUtil;
import cn.uc.gamesdk.util.IoUtil;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务入口：业务与UI包页面的映射，以及UI包的更新
 */
public class BusinessRegistry {
	private static final String TAG = "BusinessRegistry";
	/**
	 * Held for the whole of downloadRexFiles, so two callers never fetch node files at the same
	 * time.
	 */
	private static final Object DOWNLOAD_LOCK = new Object();
	/** 是否启用UI包更新，来自初始化应答 */
	public static boolean updateEnabled = false;
	/** UI包更新频率，0 表示进入界面前先完成更新，来自初始化应答 */
	public static int updateFrequency = 1;

	/**
	 * 初始化成功后加载UI包配置；启用更新时检查UI包更新
	 */
	public static void init(JSONObject rexUpdate) {
		// Without a rexUpdate object the previous values stay.
		if (rexUpdate != null) {
			updateEnabled = rexUpdate.optBoolean("enabled", false);
			updateFrequency = rexUpdate.optInt("frequency", 1);
		}
		// The entry configuration is loaded whether or not updates are enabled.
		UiRexConfig.initRexEntryConf();
		if (updateEnabled) {
			// This makes a blocking server request, so init must run off the main thread, as
			// SdkInitializer does from its pool task.
			checkServerUpdate();
		}
	}

	/**
	 * login、pay、userCenter 的界面退出时回调各自的侦听器，不经 enterUI 打开
	 */
	public static boolean isSupported(String business) {
		// For example "login" gives false even when it has an entry; any other business gives true
		// only when UiRexConfig has an entry URL for it.
		return !"login".equals(business) && !"pay".equals(business) && !"userCenter".equals(business)
				&& UiRexConfig.getEntryUrl(business) != null;
	}

	public static String getH5Url(String h5EntryKey) {
		return UiRexConfig.getEntryUrl(h5EntryKey);
	}

	/**
	 * 调试模式（devMode）下设置UI包的配置选项（rexConfigOption）
	 */
	public static void setDebugConfig(JSONObject configJson) {
		if (GameConfig.devMode && configJson.has("rexConfigOption")) {
			UiRexConfig.setRexConfigOption(configJson.optString("rexConfigOption"));
		}
	}

	/**
	 * UI包始终放在应用内部目录
	 */
	public static boolean isUsingSdCard() {
		return false;
	}

	/**
	 * 待更新项目的节点任务
	 */
	public static ArrayList<RexNodeTask> getRexFiles() {
		RexProject proj = DaoFactory.getRexProjDao().queryToUpdateProj();
		// No pending project gives an empty list, never null.
		return proj == null ? new ArrayList<RexNodeTask>() : DaoFactory.getRexNodeTaskDao().queryByProj(proj);
	}

	public static boolean isDownloading() {
		return SdkPreferences.isRexDownloading();
	}

	/**
	 * 进入界面前检查更新：不在下载中时应用已下载的UI包，然后在主线程回调
	 */
	public static void checkRexUpdate(ArrayList<RexNodeTask> tasks, final Callback<String> callback) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// While a download runs the packages are incomplete, so applying is skipped; the
				// callback still fires.
				if (!isDownloading()) {
					RexProjectUpdater.syncCheckUpdate(isUsingSdCard());
				}
				postResult(callback, "");
			}
		});
	}

	/**
	 * 等待（或补做）待更新项目的下载，在主线程回调是否全部下载成功
	 */
	public static void waitForRexDownload(final Callback<Boolean> callback) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Blocks on DOWNLOAD_LOCK while another download runs, then fetches whatever is
				// still missing, so it also waits for that download.
				postResult(callback, downloadRexFiles());
			}
		});
	}

	/**
	 * 解压并应用已下载的UI包
	 */
	public static void unzipRexFiles(ArrayList<RexNodeTask> tasks) {
		RexProjectUpdater.syncCheckUpdate(isUsingSdCard());
	}

	public static void finishRexUpdate() {
		SdkPreferences.setRexDownloading(false);
	}

	/**
	 * 更新界面：下载（若尚未下载）并应用UI包，然后在主线程回调
	 */
	public static void startRexUpdate(boolean init, final ArrayList<RexNodeTask> tasks, final Callback<String> callback) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Download and apply run in order on one pool thread; files already present are
				// not fetched again.
				downloadRexFiles();
				unzipRexFiles(tasks);
				postResult(callback, "");
			}
		});
	}

	/**
	 * 删除已下载的UI包：文件、项目、节点、文件记录与节点任务
	 */
	public static void deleteRexProj(boolean useSD) {
		// Files are deleted first, then the database rows.
		FileUtil.delete(UiRexConfig.getRexProjBaseDir(useSD));
		RexProjDao projDao = DaoFactory.getRexProjDao();
		RexNodeDao nodeDao = DaoFactory.getRexNodeDao();
		RexProject proj;
		// Deletes current projects and then pending ones until both queries return null, so each
		// delete must make the project drop out of these queries or the loop does not end.
		while ((proj = projDao.queryCurrentProj(useSD)) != null || (proj = projDao.queryToUpdateProj()) != null) {
			for (RexNode node : nodeDao.findRexNodes(proj)) {
				nodeDao.delete(node);
			}
			projDao.delete(proj);
		}
		DaoFactory.getRexFileDao().deleteAllRexFiles();
		DaoFactory.getRexNodeTaskDao().deleteAll();
	}

	/**
	 * 使用内置UI包（assets）
	 */
	public static boolean initInnerRexProj(boolean useSD) {
		return UiRexConfig.initRexEntryConf();
	}

	/**
	 * 重置UI包：删除已下载的包，重新加载界面配置
	 */
	public static void resetRex(boolean useSD) {
		deleteRexProj(useSD);
		UiRexConfig.initRexEntryConf();
	}

	/**
	 * 向服务器检查UI包更新；有待更新项目时在后台下载，更新频率为 0 时打开更新界面
	 */
	private static void checkServerUpdate() {
		// A pending project left from an earlier run is reused without asking the server.
		RexProject current = DaoFactory.getRexProjDao().queryCurrentProj(isUsingSdCard());
		RexProject toUpProj = DaoFactory.getRexProjDao().queryToUpdateProj();
		if (toUpProj == null) {
			toUpProj = queryServer(current);
		}
		if (toUpProj == null) {
			return;
		}
		// Set before the background task starts, so isDownloading is true as soon as this method
		// returns.
		SdkPreferences.setRexDownloading(true);
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				downloadRexFiles();
			}
		});
		if (updateFrequency == 0) {
			Intent intent = new Intent(GameConfig.appContext, SdkWebActivity.class);
			// Needed because the activity is started from the application context, not from an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, SdkWebActivity.ACTIVITY_WORK_TYPE_REX_UPDATE);
			intent.putExtra(SdkWebActivity.SDK_REX_ACTION,
					current == null ? SdkWebActivity.SDK_REX_ACTION_INIT : SdkWebActivity.SDK_REX_ACTION_UPDATE);
			GameConfig.appContext.startActivity(intent);
		}
	}

	/**
	 * 把当前项目编号与节点版本发给服务器；有符合客户端api的新包时存为待更新项目（含节点任务），返回该项目
	 */
	private static RexProject queryServer(RexProject current) {
		RexNodeDao nodeDao = DaoFactory.getRexNodeDao();
		// Keyed by nodeNbr; LinkedHashMap keeps insertion order for the values passed to the fit
		// check.
		HashMap<String, RexNode> nodeMap = new LinkedHashMap<String, RexNode>();
		JSONArray nodes = new JSONArray();
		JSONObject body = new JSONObject();
		try {
			if (current != null) {
				for (RexNode node : nodeDao.findRexNodes(current)) {
					nodes.put(new JSONObject().put("nodeNbr", node.getNodeNbr()).put("version", node.getVersion()));
					nodeMap.put(node.getNodeNbr(), node);
				}
			}
			// With no current project the built-in assets project number is sent, with an empty
			// nodes array.
			body.put("projNbr", current != null ? current.getProjNbr() : UiRexConfig.getAssetsRexProj().getProjNbr())
					.put("nodes", nodes);
		} catch (JSONException e) {
			return null;
		}
		Response response = Response.post(UrlConfig.getUrl("rex"), body);
		JSONObject data = (JSONObject) response.getData();
		JSONArray newNodes = data == null ? null : data.optJSONArray("nodes");
		// A failed request, or an answer listing no nodes, means there is nothing to update.
		if (!response.isSuccess() || newNodes == null || newNodes.length() == 0) {
			return null;
		}
		String projNbr = data.optString("projNbr");
		boolean sameProj = current != null && projNbr.equals(current.getProjNbr());
		if (!sameProj) {
			// A different project number means none of the current nodes carry over, so every
			// listed node is created new.
			nodeMap.clear();
		}
		ArrayList<RexNodeTask> tasks = new ArrayList<RexNodeTask>();
		for (int i = 0; i < newNodes.length(); i++) {
			JSONObject nodeJson = newNodes.optJSONObject(i);
			String nodeNbr = nodeJson.optString("nodeNbr");
			RexNode node = nodeMap.get(nodeNbr);
			if (node == null) {
				node = new RexNode();
				node.setNodeNbr(nodeNbr);
				nodeMap.put(nodeNbr, node);
			}
			// The node's version is not set here; the task below carries the new version.
			node.setSiteNbr(nodeJson.optString("siteNbr"));
			node.setEntry(nodeJson.optString("entry"));
			// The temp name is set before getRexNodeTempPath is called on this node below.
			node.setTempDirName(projNbr + "_" + nodeNbr + ".zip");
			RexNodeTask task = new RexNodeTask();
			task.setRexNodeNbr(nodeNbr);
			task.setOper(nodeJson.optString("oper"));
			task.setVersion(nodeJson.optString("version"));
			task.setUpdateDesc(nodeJson.optString("updateDesc"));
			task.setDownUrl(nodeJson.optString("url"));
			task.setDownPath(UiRexConfig.getRexNodeTempPath(node));
			tasks.add(task);
		}
		// Checks all nodes in the map, including unchanged ones from the current project, not only
		// those the server listed.
		if (!UiRexConfig.isRexNodesFitClientApi(new ArrayList<RexNode>(nodeMap.values()))) {
			Logger.info(TAG, "queryServer", "新UI包不符合客户端api，不更新：" + projNbr);
			return null;
		}
		RexProjDao projDao = DaoFactory.getRexProjDao();
		RexProject proj = sameProj ? current : new RexProject();
		proj.setProjNbr(projNbr);
		proj.setSdkVersion(data.optString("sdkVersion"));
		// 0 marks the project as waiting for update.
		proj.setUpdateState(0);
		if (sameProj) {
			projDao.update(proj);
		} else {
			projDao.save(proj);
		}
		for (RexNodeTask task : tasks) {
			RexNode node = nodeMap.get(task.getRexNodeNbr());
			// proj.getId() is read after save or update, so nodes and tasks take the id the DAO
			// leaves on the object.
			node.setRexProjId(proj.getId());
			nodeDao.saveOrUpdate(node);
			task.setRexProjId(proj.getId());
			DaoFactory.getRexNodeTaskDao().save(task);
		}
		return proj;
	}

	/**
	 * 下载待更新项目中尚未下载的节点包，返回是否全部成功；同一时间只有一个下载
	 */
	private static boolean downloadRexFiles() {
		synchronized (DOWNLOAD_LOCK) {
			boolean succ = true;
			for (RexNodeTask task : getRexFiles()) {
				File file = new File(task.getDownPath());
				// An existing file counts as downloaded; a failure makes the result false, but
				// later tasks still run.
				if (!file.exists() && !download(task.getDownUrl(), file)) {
					succ = false;
				}
			}
			// Cleared even when a download failed, so the flag means a download is running, not
			// that it succeeded.
			SdkPreferences.setRexDownloading(false);
			return succ;
		}
	}

	private static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The whole body is read into memory before the file is created.
			byte[] bytes = IoUtil.readBytes(conn.getInputStream());
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(bytes);
			return true;
		} catch (IOException e) {
			Logger.error(TAG, "download", "下载失败 url=" + url, e);
			return false;
		} finally {
			IoUtil.closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static <T> void postResult(final Callback<T> callback, final T result) {
		// The callback runs on the main thread, whatever thread called this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
