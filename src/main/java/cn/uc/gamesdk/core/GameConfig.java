/*
 * Holds SDK-wide runtime state in public static fields that the rest of the SDK reads and writes.
 * save and restore copy every field except appContext into a Bundle and back, and
 * WebBridge.onCreate sets appContext instead. Both methods build their keys from one shared
 * prefix, so a field added to one must also be added to the other.
 */
package cn.uc.gamesdk.core;

import android.content.Context;
import android.os.Bundle;

import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

/**
 * SDK运行时的全局状态
 */
public class GameConfig {
	public static Context appContext;
	public static boolean debugMode;
	public static boolean devMode;
	public static GameParamInfo gameParams;
	public static String channelId;
	public static UCUIStyle uiStyle = UCUIStyle.STANDARD;
	public static UCOrientation orientation = UCOrientation.PORTRAIT;
	public static boolean initialized;
	public static boolean loggedIn;
	/**
	 * sid starts as an empty string rather than null, and restore falls back to an empty string
	 * when the key is missing.
	 */
	public static String sid = "";
	public static String currentAccount;
	public static String gameName;
	public static String gameAccountTitle;
	public static PaymentInfo paymentInfo;
	public static boolean sdkUiActive;

	/**
	 * Prefixed to every Bundle key so these entries do not collide with other keys in the same
	 * Bundle, e.g. "cn.uc.gamesdk.config.sid".
	 */
	private static final String KEY = "cn.uc.gamesdk.config.";

	/**
	 * 保存到 Bundle，restore 用相同的 key 读回
	 */
	public static void save(Bundle out) {
		out.putBoolean(KEY + "debugMode", debugMode);
		out.putBoolean(KEY + "devMode", devMode);
		out.putSerializable(KEY + "gameParams", gameParams);
		out.putString(KEY + "channelId", channelId);
		out.putSerializable(KEY + "uiStyle", uiStyle);
		out.putSerializable(KEY + "orientation", orientation);
		out.putBoolean(KEY + "initialized", initialized);
		out.putBoolean(KEY + "loggedIn", loggedIn);
		out.putString(KEY + "sid", sid);
		out.putString(KEY + "currentAccount", currentAccount);
		out.putString(KEY + "gameName", gameName);
		out.putString(KEY + "gameAccountTitle", gameAccountTitle);
		out.putSerializable(KEY + "paymentInfo", paymentInfo);
		out.putBoolean(KEY + "sdkUiActive", sdkUiActive);
	}

	public static void restore(Bundle in) {
		debugMode = in.getBoolean(KEY + "debugMode");
		devMode = in.getBoolean(KEY + "devMode");
		gameParams = (GameParamInfo) in.getSerializable(KEY + "gameParams");
		channelId = in.getString(KEY + "channelId");
		// If the Bundle has no entry for uiStyle or orientation, these fields become null rather
		// than the STANDARD and PORTRAIT defaults above.
		uiStyle = (UCUIStyle) in.getSerializable(KEY + "uiStyle");
		orientation = (UCOrientation) in.getSerializable(KEY + "orientation");
		initialized = in.getBoolean(KEY + "initialized");
		loggedIn = in.getBoolean(KEY + "loggedIn");
		sid = in.getString(KEY + "sid", "");
		currentAccount = in.getString(KEY + "currentAccount");
		gameName = in.getString(KEY + "gameName");
		gameAccountTitle = in.getString(KEY + "gameAccountTitle");
		paymentInfo = (PaymentInfo) in.getSerializable(KEY + "paymentInfo");
		sdkUiActive = in.getBoolean(KEY + "sdkUiActive");
	}
}
