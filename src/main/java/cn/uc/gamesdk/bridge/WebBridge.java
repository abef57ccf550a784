/*
 * Abstract Activity whose vertical root holds a weighted content area. That area stacks a WebView
 * or a native View beneath a loading overlay, and a top bar supplied by the subclass is added
 * above it when the WebView is first built. loadUrl posts to the UI thread, builds the WebView on
 * first use, then loads the page. Page callbacks hide the overlay, run the history hook, then
 * reach the overridable onPageStarted and onPageFinished. Progress reaches the overlay text
 * through mHandler message 0, and the back key walks WebView history before asking ViewLauncher
 * and finishing.
 */
package cn.uc.gamesdk.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.business.OrderService;
import cn.uc.gamesdk.core.AppContextHolder;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.view.ViewLauncher;

import org.json.JSONObject;

/**
 * SDK界面的基类：topBar() 之下的内容区显示 WebView 或原生界面，并提供加载提示、历史记录、返回键，以及页面调用SDK的 JS 接口 "ucgamesdk"。
 */
public abstract class WebBridge extends Activity {
	private static final String TAG = "WebBridge";
	public static final String JS_INTERFACE_NAME = "ucgamesdk";

	protected WebView webView;
	private LinearLayout root;
	private View topBarView;
	private FrameLayout contentArea;
	private View nativePage;
	private TextView spinnerView;
	/**
	 * Kept apart from the view text so each progress update can rebuild it, e.g. "Loading" with
	 * progress 42 shows "Loading 42%".
	 */
	private String spinnerText = "";
	/**
	 * Both flags start as true; turning one off makes the back key skip history or stop it from
	 * closing the screen.
	 */
	private boolean backHistoryEnable = true;
	private boolean keyboardBackExitEnable = true;

	/**
	 * 消息 0 携带加载进度（百分比）
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Updates only while the overlay is visible, so progress that arrives after
			// spinnerStop does not rewrite the hidden text.
			if (msg.what == 0 && spinnerView != null && spinnerView.getVisibility() == View.VISIBLE) {
				spinnerView.setText(spinnerText + " " + msg.obj + "%");
			}
		}
	};

	protected BridgeResources bridgeResources = new BridgeResources();
	protected WebViewConfigurer webViewConfigurer = null;

	/**
	 * 界面占用的资源
	 */
	public class BridgeResources {
		/**
		 * Removes the WebView from its parent before destroy() and clears the field, so a later
		 * initWebUI creates a fresh WebView.
		 */
		public void release() {
			if (webView != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.destroy();
				webView = null;
			}
		}
	}

	/**
	 * 应用页面配置中的 webview 部分：backgroundColor 与 zoom
	 */
	public class WebViewConfigurer {
		public void setConfig(JSONObject config) {
			if (config == null || webView == null) {
				return;
			}
			if (config.has("backgroundColor")) {
				webView.setBackgroundColor(Color.parseColor(config.optString("backgroundColor")));
			}
			if (config.has("zoom")) {
				// One zoom flag switches both zoom support and the built-in zoom controls.
				webView.getSettings().setSupportZoom(config.optBoolean("zoom"));
				webView.getSettings().setBuiltInZoomControls(config.optBoolean("zoom"));
			}
		}
	}

	/**
	 * 页面通过 window.ucgamesdk 调用的SDK操作
	 */
	public class JsInterface {
		/** 待确认充值的金额 */
		@JavascriptInterface
		public String getPayAmount() {
			// Returns the amount as text, or an empty string when no payment is pending, e.g.
			// after ClientCleaner.clean.
			return GameConfig.paymentInfo == null ? "" : String.valueOf(GameConfig.paymentInfo.getAmount());
		}

		/** 提交当前充值的订单，成功后关闭界面 */
		@JavascriptInterface
		public void pay() {
			// WebView calls JavaScript interface methods on a background thread, which lets this
			// blocking network request run here. For the same reason, finish is posted back to the
			// UI thread through finishOnUiThread.
			Response response = OrderService.submitOrder(GameConfig.paymentInfo);
			if (response.isSuccess()) {
				finishOnUiThread();
			} else {
				// On failure the screen stays open and the server's error text is shown as a
				// toast.
				AppContextHolder.showToast(response.getErrorMessage());
			}
		}

		/** 注销当前帐号后关闭界面 */
		@JavascriptInterface
		public void logout() {
			CommonService.logout();
			finishOnUiThread();
		}
	}

	private void finishOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each SDK screen refreshes the global application Context when it is created;
		// AppContextHolder and BaseDao read it later.
		GameConfig.appContext = getApplicationContext();
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		contentArea = new FrameLayout(this);
		root.addView(contentArea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		spinnerView = new TextView(this);
		spinnerView.setGravity(Gravity.CENTER);
		spinnerView.setBackgroundColor(Color.parseColor("#99000000"));
		spinnerView.setTextColor(Color.WHITE);
		spinnerView.setVisibility(View.GONE);
		// The overlay is added first. The WebView and native pages are later inserted at index 0,
		// beneath it, and spinnerStart also brings it to the front.
		contentArea.addView(spinnerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
	}

	/**
	 * 代码创建的顶栏，随 WebView 一同创建
	 */
	protected abstract View topBar();

	public void spinnerStart(final String text, int style) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				spinnerText = text;
				spinnerView.setText(text);
				spinnerView.setVisibility(View.VISIBLE);
				spinnerView.bringToFront();
			}
		});
	}

	public void spinnerStop() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (spinnerView != null) {
					spinnerView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 创建并显示顶栏与 WebView
	 */
	public void initWebUI() {
		// The top bar and WebView are built only once. Later calls only clear any native page and
		// show the WebView again.
		if (webView == null) {
			topBarView = topBar();
			root.addView(topBarView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					WebBridge.this.onPageStarted(url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					spinnerStop();
					onUpdateWebviewHistory();
					WebBridge.this.onPageFinished(url);
				}

				@Override
				public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
					onUpdateWebviewHistory();
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Progress goes to mHandler as message 0 with the percentage boxed in obj, and
					// the overlay is updated on the main looper.
					Message.obtain(mHandler, 0, newProgress).sendToTarget();
				}
			});
			webViewConfigurer = new WebViewConfigurer();
			contentArea.addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		showNativePage(null);
	}

	/**
	 * 在内容区显示原生界面并隐藏顶栏与 WebView；为 null 时重新显示 WebView（顶栏由页面配置显示）
	 */
	public void showNativePage(View page) {
		if (nativePage != null) {
			contentArea.removeView(nativePage);
		}
		nativePage = page;
		if (page != null) {
			contentArea.addView(page, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		if (webView != null) {
			webView.setVisibility(page == null ? View.VISIBLE : View.GONE);
		}
		// Passing null never makes the top bar visible again; only code outside this method
		// restores it.
		if (page != null && topBarView != null) {
			topBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载页面，可在任何线程调用
	 */
	public void loadUrl(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.debug(TAG, "loadUrl", "url=" + url);
				initWebUI();
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * 清空 WebView 的页面与历史
	 */
	public void clearWebview() {
		if (webView != null) {
			// Loading about:blank before clearHistory replaces the visible page.
			// WebView.clearHistory keeps the current entry, so the blank page remains as the only
			// one.
			webView.stopLoading();
			webView.loadUrl("about:blank");
			webView.clearHistory();
		}
	}

	public void backHistory() {
		if (hasBackHistory()) {
			webView.goBack();
		}
	}

	public boolean hasBackHistory() {
		// History counts only while the WebView is visible, so when a native page is shown the
		// back key goes straight to the exit path.
		return webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack();
	}

	public void clearBridgeHistory() {
		if (webView != null) {
			webView.clearHistory();
		}
	}

	public void setBackHistoryEnable(boolean enable) {
		backHistoryEnable = enable;
	}

	public void setKeyboardBackExitEnable(boolean enable) {
		keyboardBackExitEnable = enable;
	}

	/**
	 * 返回键：先后退历史记录，没有历史时退出界面（网页来自原生界面时回到该界面）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// E.g. with history and backHistoryEnable true, back goes one page back. With no history
		// the Activity closes, unless keyboardBackExitEnable is false or
		// ViewLauncher.handleBackPress returns true. The back key is consumed in every case.
		if (backHistoryEnable && hasBackHistory()) {
			backHistory();
		} else if (keyboardBackExitEnable && !ViewLauncher.handleBackPress()) {
			finish();
		}
		return true;
	}

	/**
	 * 页面开始加载
	 */
	public void onPageStarted(String url) {
		Logger.debug(TAG, "onPageStarted", "url=" + url);
	}

	/**
	 * 页面加载完成
	 */
	public void onPageFinished(String url) {
		Logger.debug(TAG, "onPageFinished", "url=" + url);
	}

	/**
	 * WebView 历史记录变化
	 */
	public void onUpdateWebviewHistory() {
	}
}
