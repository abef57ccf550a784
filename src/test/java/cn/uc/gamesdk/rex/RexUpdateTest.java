package cn.uc.gamesdk.rex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.uc.gamesdk.SdkTestSupport;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.config.SdkPreferences;
import cn.uc.gamesdk.dao.DaoFactory;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RexUpdateTest {
	private SdkServerStub server;

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the stand-in with the given data.json settings and an optional broken node, then inits. */
	private void init(boolean enabled, int frequency, String brokenNode) throws Exception {
		File data = SdkTestSupport.copyStubData(enabled, frequency);
		if (brokenNode != null) {
			new File(data, "rex/" + brokenNode + "/broken").createNewFile();
		}
		server = SdkTestSupport.startServer(data);
		SdkTestSupport.initSdk(server);
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/** Opens the business page through enterUI and returns the URL it loads. */
	private static String openPage(String business) throws Exception {
		UCGameSDK.defaultSDK().enterUI(SdkTestSupport.context(), business, new SdkTestSupport.Recorder<String>());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final SdkWebActivity activity = Robolectric.buildActivity(SdkWebActivity.class, intent).setup().get();
		final Field field = WebBridge.class.getDeclaredField("webView");
		field.setAccessible(true);
		waitFor(() -> field.get(activity) != null && shadowOf((WebView) field.get(activity)).getLastLoadedUrl() != null);
		return shadowOf((WebView) field.get(activity)).getLastLoadedUrl();
	}

	private static String updatedDir() {
		return SdkTestSupport.context().getFilesDir().getAbsolutePath() + "/ucgamesdk/ui/p2/gift/";
	}

	@Test
	public void backgroundUpdateServesNextPage() throws Exception {
		init(true, 1, null);
		waitFor(() -> !BusinessRegistry.isDownloading());
		assertEquals("file://" + updatedDir() + "index.html", openPage("gift"));
		File file = new File(updatedDir(), "index.html");
		assertEquals("<p>v2</p>\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		long nodeId = DaoFactory.getRexNodeDao()
				.queryByNbr(DaoFactory.getRexProjDao().queryCurrentProj(false).getId(), "gift").getId();
		assertNotNull(DaoFactory.getRexFileDao().findRexFile(nodeId, file.getCanonicalPath()));
		assertEquals(1, server.requestCount("/rex/check"));
		assertEquals(5, server.requestCount("/rex/node"));
	}

	@Test
	public void brokenZipFallsBackToBuiltIn() throws Exception {
		init(true, 1, "gift");
		waitFor(() -> !BusinessRegistry.isDownloading());
		assertTrue(openPage("gift").startsWith("file:///android_asset/ucgamesdk/ui/p1/"));
		assertFalse(new File(updatedDir()).getParentFile().exists());
		assertTrue(BusinessRegistry.getRexFiles().isEmpty());
	}

	@Test
	public void disabledAsksNothing() throws Exception {
		init(false, 1, null);
		assertEquals(0, server.requestCount("/rex/check"));
	}

	/** Frequency 0: init opens the update screen, which downloads, applies and closes. */
	@Test
	public void updateScreenAppliesBeforePages() throws Exception {
		init(true, 0, null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SdkWebActivity.ACTIVITY_WORK_TYPE_REX_UPDATE, intent.getIntExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, 0));
		assertEquals(SdkWebActivity.SDK_REX_ACTION_INIT, intent.getIntExtra(SdkWebActivity.SDK_REX_ACTION, 0));
		final SdkWebActivity activity = Robolectric.buildActivity(SdkWebActivity.class, intent).setup().get();
		waitFor(() -> activity.isFinishing());
		assertEquals("file://" + updatedDir() + "index.html", BusinessRegistry.getH5Url("gift"));
	}

	/** Frequency 0: a page opened while the package downloads waits for it and shows the new files. */
	@Test
	public void pageWaitsForDownload() throws Exception {
		init(true, 0, null);
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		waitFor(() -> !BusinessRegistry.isDownloading());
		SdkPreferences.setRexDownloading(true);
		assertEquals("file://" + updatedDir() + "index.html", openPage("gift"));
		assertFalse(BusinessRegistry.isDownloading());
	}
}
