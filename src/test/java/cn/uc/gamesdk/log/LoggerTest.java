package cn.uc.gamesdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkTestSupport;
import cn.uc.gamesdk.UCLogLevel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	@Test
	public void levelDropsLowerMessagesAndFlushWritesOnlyWhatClearLeft() throws Exception {
		SdkTestSupport.reset();
		Logger.setLogLevel(UCLogLevel.WARN);
		Logger.debug("T", "m", "dropped");
		Logger.error("T", "m", "kept");
		assertEquals(1, ShadowLog.getLogsForTag("T").size());
		assertEquals("[m] kept", ShadowLog.getLogsForTag("T").get(0).msg);

		Logger.logEvent("pay", "enter", "cleared");
		Logger.clear();
		Logger.logEvent("login", "enter", "written");
		Logger.flush();
		File log = new File(SdkTestSupport.context().getFilesDir(), "ucgamesdk/ucgamesdk.log");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.contains("login|enter|written"));
		assertFalse(text.contains("cleared"));
		Logger.flush();
		assertEquals(text, new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		Logger.setLogLevel(UCLogLevel.DEBUG);
	}
}
