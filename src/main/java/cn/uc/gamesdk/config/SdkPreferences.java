/*
 * Keeps SDK settings in one private SharedPreferences file that is opened lazily from
 * AppContextHolder's context, with a getter and a setter for each setting. Every accessor except
 * editor() calls initPrefs while prefs is still null. Getters return a fixed default when no
 * context is available yet, but setters call prefs.edit() directly and commit synchronously. Most
 * setters are synchronized on the class; the getters are not. PackParamReader stores and reads the
 * pack file hash here.
 */
package cn.uc.gamesdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.core.AppContextHolder;
import cn.uc.gamesdk.log.Logger;

/**
 * SDK保存本地偏好的类.
 *
 */
public class SdkPreferences {
	
	private static final String logTag = "SdkPreference";

	private static final String keyRexLastUpdateTime = "cn.uc.gamesdk.rex.lastupdatetime";
	private static final String keyRexIsDownloading = "cn.uc.gamesdk.rex.isdownloading";
	/**
	 * Name of the preferences file itself, not a key inside it.
	 */
	private static final String keyPrefsFile = "cn.uc.gamesdk.pref";
	private static final String keyCmccLoginResult = "cn.uc.gamesdk.cmcc.pay.loginresult";
	private static final String keyCmccAuthTime = "cn.uc.gamesdk.cmcc.download.authentication.time";
	/* 缓存在本地的si信息 */
	private static final String keySi = "cn.uc.gamesdk.si";
	// 游戏缓存策略
	private static final String keyAppCachePolicy = "cn.uc.gamesdk.appcachepolicy";
	private static final String keyLastRexProjDirSize = "cn.uc.gamesdk.lastrexprojdirsize";
	private static final String keyUserAccountType = "cn.uc.gamesdk.useraccounttype";
	private static final String keyRexDefaultPackLastTime = "cn.uc.gamesdk.rexDefaultPackageLastPackTime";
	private static final String keyRexConfigOption = "cn.uc.gamesdk.rexconfigoption";
	private static final String keyOrient = "cn.uc.gamesdk.orient";
	private static final String keyChannelId = "cn.uc.gamesdk.channelid";
	// 打包配置文件md5的key
	private static final String keyPackfileMd5 = "cn.uc.gamesdk.setting.packfile.md5";
	
	/**
	 * 需要初始化
	 */
	private static SharedPreferences prefs = null;

	/**
	 * The null check is repeated under the class lock, so two first callers racing in from
	 * unsynchronized getters open the file once. If AppContextHolder has no context yet, prefs
	 * stays null and the next accessor tries again.
	 */
	private static synchronized void initPrefs() {
		if (prefs == null && AppContextHolder.getContext() != null) {
			prefs = AppContextHolder.getContext().getSharedPreferences(keyPrefsFile, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 读取UC游戏资源是否正在下载中<br>
	 */
	public static boolean isRexDownloading() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// Defaults to false when never written.
			return prefs.getBoolean(keyRexIsDownloading, false);
		}
		return false;
	}

	/**
	 * 设置UC游戏资源是否正在下载中
	 * 
	 * @param isRexDownloading
	 *            true表示正在下载，false表示下载结束
	 */
	public static synchronized void setRexDownloading(boolean isRexDownloading) {
		if (prefs == null)
			initPrefs();
		// prefs可能为null!!!
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(keyRexIsDownloading, isRexDownloading);
		// commit writes to disk synchronously and blocks the calling thread until the write
		// finishes.
		editor.commit();
	}

	/**
	 * 获得UC游戏默认启动包的最后一次下载同步的时间，格式为YYYY-MM-DD HH:MI:SS
	 */
	public static String getRexDefaultPackLastTime() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// Returns "" when no time has been stored, but null below when prefs could not be
			// opened, so callers must handle both.
			return prefs.getString(keyRexDefaultPackLastTime, "");
		}
		return null;
	}

	/**
	 * 设置默认启动包最后同步时间
	 * 
	 * @param lastPackTime
	 *            格式为YYYY-MM-DD HH:MI:SS
	 */
	public static synchronized void setRexDefaultPackLastTime(
			String lastPackTime) {
		if (prefs == null)
			initPrefs();
		// prefs可能为null!!!
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keyRexDefaultPackLastTime, lastPackTime);
		editor.commit();
	}

	/**
	 * 获得UC游戏资源最后一次下载更新资源的时间。
	 */
	public static long getRexLastUpdateTime() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// 0 means never recorded or prefs unavailable.
			return prefs.getLong(keyRexLastUpdateTime, 0l);
		}
		return 0;
	}

	/**
	 * 设置UC游戏资源最后一次下载更新时间。
	 * 
	 * @param time
	 *            最后一次下载更新时间
	 */
	public static synchronized void setRexLastUpdateTime(long time) {
		if (prefs == null)
			initPrefs();
		// prefs可能为null!!!
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(keyRexLastUpdateTime, time);
		editor.commit();
	}

	/**
	 * 这个函数基本不要使用, 使用 setCmccAuthTime , setCmccLoginResult 之类的的函数 来操作prefrence.
	 */
	public static SharedPreferences.Editor editor() {
		// Does not call initPrefs, so it returns null until another accessor has opened prefs. The
		// caller must commit the returned editor itself.
		if (prefs == null)
			return null;
		return prefs.edit();
	}

	public static synchronized void setCmccAuthTime(long time) {
		if (prefs == null)
			initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(keyCmccAuthTime, time);
		editor.commit();
	}

	public static long getCmccAuthTime() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// 0 when no authentication time has been saved.
			return prefs.getLong(keyCmccAuthTime, 0l);
		}
		return 0;
	}

	public static synchronized void setCmccLoginResult(String jsonStr) {
		if (prefs == null)
			initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keyCmccLoginResult, jsonStr);
		editor.commit();
	}

	public static String getCmccLoginResult() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// null when no login result has been saved.
			return prefs.getString(keyCmccLoginResult, null);
		}
		return null;
	}

	/**
	 * 检测是否应用过si
	 */
	public static boolean isSiApplied() {
		String si = getSi();
		// Any stored value, even "", counts as applied; null from a missing key or an unopened
		// prefs counts as not applied.
		Logger.debug(logTag, "isSiApplied", "si=" + si);
		return (null != si);
	}

	public static synchronized void setSi(String strSi) {
		if (prefs == null)
			initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keySi, strSi);
		editor.commit();
	}

	public static String getSi() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			return prefs.getString(keySi, null);
		}
		return null;
	}

	public static synchronized void setUserAccountType(int userAccountType) {
		if (prefs == null)
			initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(keyUserAccountType, userAccountType);
		editor.commit();
	}

	public static int getUserAccountType() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// 0 is the default for an unset account type.
			return prefs.getInt(keyUserAccountType, 0);
		}
		return 0;
	}

	public static void setAppCachePolicy(int appCachePolicy) {
		if (prefs == null)
			initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(keyAppCachePolicy, appCachePolicy);
		editor.commit();
	}

	public static int getAppCachePolicy() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// 0 is the default when no policy was stored.
			return prefs.getInt(keyAppCachePolicy, 0);
		}
		return 0;
	}

	/**
	 * @param lastRexProjDirSize
	 */
	public static void setLastRexProjDirSize(long lastRexProjDirSize) {
		if (prefs == null)
			initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(keyLastRexProjDirSize, lastRexProjDirSize);
		editor.commit();
	}

	public static long getLastRexProjDirSize() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			return prefs.getLong(keyLastRexProjDirSize, 0);
		}
		return 0;
	}

	/**
	 * Lets callers tell a stored size of 0 from a size never recorded, since getLastRexProjDirSize
	 * returns 0 for both.
	 */
	public static boolean hasLastRexProjDirSize() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			return prefs.contains(keyLastRexProjDirSize);
		}
		return false;
	}

	public static synchronized void setChannelId(String channelId) {
		if (prefs == null)
			initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keyChannelId, channelId);
		editor.commit();
	}

	public static String getChannelId() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// Returns null for an unset key but "" below when prefs is unavailable.
			return prefs.getString(keyChannelId, null);
		}
		return "";
	}

	public static synchronized void setRexConfigOption(String rexConfigOption) {
		if (prefs == null)
			initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keyRexConfigOption, rexConfigOption);
		editor.commit();
	}

	public static String getRexConfigOption() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// As with getChannelId, this returns null for an unset key but "" when prefs cannot be
			// opened.
			return prefs.getString(keyRexConfigOption, null);
		}
		return "";
	}

	/**
	 * 设置游戏方向
	 * 
	 * @param orient
	 *            P:竖屏，L：横屏
	 */
	public static void setOrient(String orient) {
		if (prefs == null)
			initPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keyOrient, orient);
		editor.commit();
	}

	/**
	 * 判断是否设置屏幕方向
	 * 
	 * @return true已经设置，false未设置
	 */
	public static boolean hasOrient() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// Needed because getOrient returns "P" both for a stored "P" and for no value.
			return prefs.contains(keyOrient);
		}
		return false;
	}

	/**
	 * 获取屏幕方向
	 * 
	 * @return P/L
	 */
	public static String getOrient() {
		if (prefs == null)
			initPrefs();
		if (prefs != null) {
			// Unset orientation reads as "P".
			return prefs.getString(keyOrient, "P");
		}
		return "P";
	}

	/**
	 * 设置打包配置文件的md5值
	 * 
	 * @param MD5 md5值
	 */
	public static synchronized void setPackfileMd5(String MD5) {
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Written by PackParamReader.updatePackfileMd5 after it hashes the asset.
		editor.putString(keyPackfileMd5, MD5);
		editor.commit();
	}

	/**
	 * 获取打包配置文件的md5值
	 * 
	 * @return md5 string
	 */
	public static String getPackfileMd5() {
		String md5String = null;
		if (prefs == null) {
			initPrefs();
		}
		if (prefs != null) {
			// Stays null when never stored, which PackParamReader.hasPackfileUpdate treats as an
			// update.
			md5String = prefs.getString(keyPackfileMd5, null);
		}
		return md5String;
	}
}
