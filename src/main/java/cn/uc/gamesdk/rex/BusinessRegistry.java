package cn.uc.gamesdk.rex;

import cn.uc.gamesdk.config.SdkPreferences;
import cn.uc.gamesdk.dao.DaoFactory;
import cn.uc.gamesdk.entity.rex.RexNodeTask;
import cn.uc.gamesdk.entity.rex.RexProject;
import cn.uc.gamesdk.util.Callback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 业务入口：业务与UI包页面的映射，以及UI包的更新
 */
public class BusinessRegistry {
	/** 是否启用UI包更新，来自初始化应答 */
	public static boolean updateEnabled = false;
	/** UI包更新频率，0 表示进入界面前先完成更新，来自初始化应答 */
	public static int updateFrequency = 1;

	/**
	 * 初始化成功后加载UI包配置
	 */
	public static void init(JSONObject rexUpdate) {
		if (rexUpdate != null) {
			updateEnabled = rexUpdate.optBoolean("enabled", false);
			updateFrequency = rexUpdate.optInt("frequency", 1);
		}
		UiRexConfig.initRexEntryConf();
	}

	public static boolean isSupported(String business) {
		return UiRexConfig.getEntryUrl(business) != null;
	}

	public static String getH5Url(String h5EntryKey) {
		return UiRexConfig.getEntryUrl(h5EntryKey);
	}

	/**
	 * 设置UI包的配置选项（rexConfigOption）
	 */
	public static void setDebugConfig(JSONObject configJson) {
		if (configJson.has("rexConfigOption")) {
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
		return proj == null ? new ArrayList<RexNodeTask>() : DaoFactory.getRexNodeTaskDao().queryByProj(proj);
	}

	public static boolean isDownloading() {
		return SdkPreferences.isRexDownloading();
	}

	public static void checkRexUpdate(ArrayList<RexNodeTask> tasks, Callback<String> callback) {
		callback.onResult("");
	}

	public static void waitForRexDownload(Callback<Boolean> callback) {
		callback.onResult(false);
	}

	public static void unzipRexFiles(ArrayList<RexNodeTask> tasks) {
	}

	public static void finishRexUpdate() {
	}

	public static void startRexUpdate(boolean init, ArrayList<RexNodeTask> tasks, Callback<String> callback) {
		callback.onResult("");
	}

	public static void deleteRexProj(boolean useSD) {
	}

	public static boolean initInnerRexProj(boolean useSD) {
		return false;
	}

	public static void resetRex(boolean useSD) {
	}
}
