package cn.uc.gamesdk.view;

import android.content.Intent;

import cn.uc.gamesdk.core.GameConfig;

/**
 * 打开SDK界面
 */
public class ViewLauncher {

	/**
	 * 以 SdkWebActivity 打开业务界面
	 */
	public static void show(String business) {
		Intent intent = new Intent(GameConfig.appContext, SdkWebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW);
		intent.putExtra("h5EntryKey", business);
		intent.putExtra("uiBusiness", business);
		GameConfig.appContext.startActivity(intent);
	}

	/**
	 * 网页由原生界面打开时返回该原生界面并返回 true
	 */
	public static boolean handleBackPress() {
		return false;
	}
}
