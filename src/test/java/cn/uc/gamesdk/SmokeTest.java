package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.stub.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void initAndSignIn() throws Exception {
		SdkServerStub server = SdkTestSupport.startServer(SdkTestSupport.copyStubData());
		try {
			SdkTestSupport.initSdk(server);
			SdkTestSupport.signIn("player1", "secret1");
			assertTrue(GameConfig.loggedIn);
			assertEquals("测试游戏", GameConfig.gameName);
		} finally {
			server.stop();
		}
	}
}
