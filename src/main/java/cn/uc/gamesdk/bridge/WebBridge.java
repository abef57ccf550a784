package cn.uc.gamesdk.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

/**
 * SdkWebActivity 的基类
 */
public abstract class WebBridge extends Activity {
	protected Handler mHandler = new Handler(Looper.getMainLooper());
	protected Resources bridgeResources = new Resources();
	protected WebViewConfigurer webViewConfigurer = null;

	public static class Resources {
		public void release() {
		}
	}

	public static class WebViewConfigurer {
		public void setConfig(JSONObject config) {
		}
	}

	protected abstract View topBar();

	public void spinnerStart(String text, int style) {
	}

	public void spinnerStop() {
	}

	public void initWebUI() {
	}

	public void loadUrl(String url) {
	}

	public void clearWebview() {
	}

	public void backHistory() {
	}

	public boolean hasBackHistory() {
		return false;
	}

	public void clearBridgeHistory() {
	}

	public void setBackHistroyEnable(boolean enable) {
	}

	public void setKeyboardBackExitEnable(boolean enable) {
	}

	public void onPageStarted(String url) {
	}

	public void onPageFinished(String url) {
	}

	public void onUpdateWebviewHistory() {
	}
}
