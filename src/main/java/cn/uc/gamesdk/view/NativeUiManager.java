package cn.uc.gamesdk.view;

/**
 * SDK的原生界面
 */
public class NativeUiManager {

	public static void showPage(int nativePageId, SdkWebActivity activity) {
	}

	public static void reset() {
	}
}
