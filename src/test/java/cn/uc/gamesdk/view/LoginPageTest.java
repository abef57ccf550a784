package cn.uc.gamesdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.SdkTestSupport;
import cn.uc.gamesdk.SdkTestSupport.Recorder;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.rex.BusinessRegistry;
import cn.uc.gamesdk.stub.SdkServerStub;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	private SdkServerStub server;
	private ActivityController<SdkWebActivity> controller;

	@Before
	public void setUp() throws Exception {
		server = SdkTestSupport.startServer(SdkTestSupport.copyStubData());
		SdkTestSupport.initSdk(server);
	}

	@After
	public void tearDown() {
		GameConfig.uiStyle = UCUIStyle.STANDARD;
		server.stop();
	}

	private static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** UCGameSDK.login, then the login page it starts */
	private Recorder<String> login() throws Exception {
		Recorder<String> r = new Recorder<String>();
		UCGameSDK.defaultSDK().login(SdkTestSupport.context(), r);
		controller = Robolectric.buildActivity(SdkWebActivity.class, nextIntent()).setup();
		return r;
	}

	private <T extends View> List<T> all(Class<T> c) {
		List<T> out = new ArrayList<T>();
		collect(controller.get().getWindow().getDecorView(), c, out);
		return out;
	}

	private static <T extends View> void collect(View v, Class<T> c, List<T> out) {
		if (v.getClass() == c) {
			out.add(c.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), c, out);
		}
	}

	private <T extends TextView> T find(Class<T> c, String text) {
		for (T v : all(c)) {
			if (v.getText().toString().equals(text)) {
				return v;
			}
		}
		return null;
	}

	private void type(String account, String password) {
		all(EditText.class).get(0).setText(account);
		all(EditText.class).get(1).setText(password);
		find(Button.class, "登录").performClick();
	}

	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void loginOnPageSavesHistory() throws Exception {
		Recorder<String> r = login();
		type("player2", "secret2");
		assertEquals(0, r.await().code());
		assertEquals(UCGameSDK.defaultSDK().getSid(), r.data);
		assertTrue(GameConfig.loggedIn);
		Activity a = controller.get();
		until(a::isFinishing);
		controller.destroy();
		assertEquals(1, r.count());

		Recorder<String> again = login();
		assertEquals("player2", all(EditText.class).get(0).getText().toString());
		assertEquals("secret2", all(EditText.class).get(1).getText().toString());
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(-600, again.await().code());
	}

	@Test
	public void emptyAndRefusedShownOnPage() throws Exception {
		UCGameSDK.defaultSDK().setUIStyle(UCUIStyle.DARK);
		Recorder<String> r = login();
		assertEquals(Color.WHITE, find(TextView.class, "登录").getCurrentTextColor());
		type("player1", "");
		assertNotNull(find(TextView.class, "请输入密码"));
		type("player1", "wrong");
		until(() -> find(TextView.class, "账号或密码错误") != null);
		assertEquals(1, server.requestCount("/ucid/login"));
		assertEquals(0, r.count());
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void forgetPasswordReturnsToLoginPage() throws Exception {
		Recorder<String> r = login();
		find(TextView.class, "忘记密码").performClick();
		Intent forget = nextIntent();
		assertTrue((forget.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		controller.newIntent(forget);
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = all(WebView.class).get(0);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("forget_pwd"));
		find(NavButton.class, "返回登录").performClick();
		controller.newIntent(nextIntent());
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(2, all(EditText.class).size());
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(-600, r.await().code());
	}

	/** Frequency 0: a login sent to the update screen on top stays when the update ends, and logs in. */
	@Test
	public void loginOnUpdateScreenOutlivesUpdate() throws Exception {
		server.stop();
		server = SdkTestSupport.startServer(SdkTestSupport.copyStubData(true, 0));
		SdkTestSupport.initSdk(server);
		Recorder<String> r = new Recorder<String>();
		Field lock = BusinessRegistry.class.getDeclaredField("DOWNLOAD_LOCK");
		lock.setAccessible(true);
		synchronized (lock.get(null)) {
			controller = Robolectric.buildActivity(SdkWebActivity.class, nextIntent()).setup();
			UCGameSDK.defaultSDK().login(SdkTestSupport.context(), r);
			controller.newIntent(nextIntent());
		}
		until(() -> find(TextView.class, SdkWebActivity.STRING_UPDATING).getVisibility() == View.GONE);
		assertFalse(controller.get().isFinishing());
		assertEquals(0, r.count());
		type("player2", "secret2");
		assertEquals(0, r.await().code());
		assertEquals(UCGameSDK.defaultSDK().getSid(), r.data);
	}
}
