package cn.uc.gamesdk.view;

import android.content.Intent;

import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.service.CommonService;

/**
 * 打开SDK界面
 */
public class ViewLauncher {

	/**
	 * 打开业务界面：登录为原生界面，其他业务为网页
	 */
	public static void show(String business) {
		show(business, business);
	}

	/**
	 * 打开界面 entryKey；uiBusiness 决定界面关闭时交给哪个回调。界面已在最上层时沿用同一个 SdkWebActivity。
	 */
	public static void show(String entryKey, String uiBusiness) {
		Intent intent = new Intent(GameConfig.appContext, SdkWebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if ("login".equals(entryKey)) {
			intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, SdkWebActivity.ACTIVITY_WORK_TYPE_NATIVE_UI);
			intent.putExtra("nativePageId", NativeUiManager.PAGE_LOGIN);
		} else {
			intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW);
			intent.putExtra("h5EntryKey", entryKey);
		}
		intent.putExtra("uiBusiness", uiBusiness);
		GameConfig.appContext.startActivity(intent);
	}

	/**
	 * 网页由原生界面打开时返回该原生界面并返回 true
	 */
	public static boolean handleBackPress() {
		if (CommonService.currentNativeSourcePageInfo == null) {
			return false;
		}
		CommonService.currentNativeSourcePageInfo = null;
		show("login");
		return true;
	}
}
