package cn.uc.gamesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.SdkTestSupport;
import cn.uc.gamesdk.SdkTestSupport.Recorder;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.config.SdkPreferences;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.stub.SdkServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	private static final String ASSET_UI = "file:///android_asset/ucgamesdk/ui/p1";
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();
	private SdkServerStub server;

	@Before
	public void start() throws Exception {
		server = SdkTestSupport.startServer(SdkTestSupport.copyStubData());
		SdkTestSupport.initSdk(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Starts the activity that the SDK asked for and runs its posted work. */
	private static SdkWebActivity open() {
		SdkWebActivity a = Robolectric.buildActivity(SdkWebActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), c);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static WebView web(SdkWebActivity a) {
		return find(a.getWindow().getDecorView(), WebView.class);
	}

	private static WebBridge.JsInterface js(SdkWebActivity a) {
		return (WebBridge.JsInterface) shadowOf(web(a)).getJavascriptInterface(WebBridge.JS_INTERFACE_NAME);
	}

	private static PaymentInfo payment(float amount) {
		PaymentInfo p = new PaymentInfo();
		p.setAmount(amount);
		return p;
	}

	@Test
	public void payConfirmed() throws Exception {
		SdkTestSupport.signIn("player1", "secret1");
		Recorder<OrderInfo> pay = new Recorder<OrderInfo>();
		sdk.pay(SdkTestSupport.context(), payment(12), pay);
		SdkWebActivity a = open();
		assertEquals(ASSET_UI + "/pay/pay.html", shadowOf(web(a)).getLastLoadedUrl());
		assertEquals("12.0", js(a).getPayAmount());
		js(a).pay();
		assertEquals(0, pay.await().code());
		assertEquals(1, pay.count());
		assertTrue(pay.data.getOrderId().startsWith("O"));
		assertEquals(12f, pay.data.getOrderAmount(), 0f);
		assertTrue(a.isFinishing());
		assertNull(GameConfig.paymentInfo);
	}

	@Test
	public void payClosed() throws Exception {
		SdkTestSupport.signIn("player1", "secret1");
		Recorder<OrderInfo> pay = new Recorder<OrderInfo>();
		sdk.pay(SdkTestSupport.context(), payment(6), pay);
		open().finish();
		assertEquals(-500, pay.await().code());
		assertNull(pay.data);
	}

	@Test
	public void enterUI() throws Exception {
		SdkTestSupport.signIn("player1", "secret1");
		// pay and userCenter report to their own listeners; common is a script, not a page
		for (String business : new String[] { "nothing", "pay", "userCenter", "common" }) {
			Recorder<String> unknown = new Recorder<String>();
			sdk.enterUI(SdkTestSupport.context(), business, unknown);
			assertEquals(-2, unknown.await().code());
		}

		Recorder<String> gift = new Recorder<String>();
		sdk.enterUI(SdkTestSupport.context(), "gift", gift);
		SdkWebActivity a = open();
		assertEquals(ASSET_UI + "/gift/index.html", shadowOf(web(a)).getLastLoadedUrl());
		a.finish();
		assertEquals(0, gift.await().code());
		assertEquals("界面退出", gift.data);
	}

	@Test
	public void userCenterLogout() throws Exception {
		SdkTestSupport.signIn("player1", "secret1");
		Recorder<String> logout = new Recorder<String>();
		sdk.setLogoutNotifyListener(logout);
		Recorder<String> center = new Recorder<String>();
		sdk.enterUserCenter(SdkTestSupport.context(), center);
		SdkWebActivity a = open();
		assertEquals(ASSET_UI + "/usercenter/index.html", shadowOf(web(a)).getLastLoadedUrl());
		js(a).logout();
		assertEquals(0, logout.await().code());
		assertEquals(0, center.await().code());
		assertEquals("", sdk.getSid());
		assertFalse(GameConfig.loggedIn);
	}

	@Test
	public void restoredScreenKeepsStateAndCloses() throws Exception {
		SdkTestSupport.signIn("player1", "secret1");
		String sid = sdk.getSid();
		Recorder<OrderInfo> pay = new Recorder<OrderInfo>();
		sdk.pay(SdkTestSupport.context(), payment(3), pay);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Bundle state = new Bundle();
		Robolectric.buildActivity(SdkWebActivity.class, intent).setup().saveInstanceState(state);
		GameConfig.sid = "";
		GameConfig.loggedIn = false;
		SdkWebActivity a = Robolectric.buildActivity(SdkWebActivity.class, intent).create(state).start()
				.restoreInstanceState(state).get();
		assertEquals(sid, sdk.getSid());
		assertTrue(GameConfig.loggedIn);
		assertTrue(a.isFinishing());
		assertEquals(-500, pay.await().code());
	}

	@Test
	public void pageConfigSetsTopBar() throws Exception {
		SdkTestSupport.signIn("player1", "secret1");
		sdk.pay(SdkTestSupport.context(), payment(1), new Recorder<OrderInfo>());
		SdkWebActivity a = open();
		RelativeLayout bar = find(a.getWindow().getDecorView(), RelativeLayout.class);
		assertEquals(View.GONE, bar.getVisibility());
		WebView w = web(a);
		shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
		TextView title = (TextView) bar.getChildAt(2);
		for (int i = 0; i < 500 && !"充值".contentEquals(title.getText()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("充值", title.getText().toString());
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, bar.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, bar.getChildAt(1).getVisibility());
		assertTrue(bar.getChildAt(1).isEnabled());
	}

	@Test
	public void landscapeAndDebugConfig() throws Exception {
		String option = SdkPreferences.getRexConfigOption();
		sdk.setDebugConfig(new JSONObject().put("rexConfigOption", "beta"));
		assertEquals(option, SdkPreferences.getRexConfigOption());
		sdk.setDebugConfig(new JSONObject().put("devMode", true).put("rexConfigOption", "beta"));
		assertEquals("beta", SdkPreferences.getRexConfigOption());
		sdk.setDebugConfig(new JSONObject().put("devMode", true).put("rexConfigOption", ""));
		SdkTestSupport.reset();
		sdk.setOrientation(UCOrientation.LANDSCAPE);
		assertEquals(0, SdkTestSupport.init(server.host(), SdkTestSupport.context()));
		sdk.enterUI(SdkTestSupport.context(), "gift", new Recorder<String>());
		SdkWebActivity a = open();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(ASSET_UI + "/gift/index.html#landscape", shadowOf(web(a)).getLastLoadedUrl());
	}

	@Test
	public void checkBoxHasTick() {
		StateListDrawable box = DrawableUtils.createCheckBoxDrawable();
		LayerDrawable checked = (LayerDrawable) box.getStateDrawable(0);
		assertNotNull(((BitmapDrawable) checked.getDrawable(1)).getBitmap());
	}
}
