package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.uc.gamesdk.SdkTestSupport.Recorder;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.dao.DaoFactory;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.info.VipInfo;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.service.SdkInitializer;
import cn.uc.gamesdk.stub.SdkServerStub;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs that reach the server, through UCGameSDK and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private SdkServerStub server;
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();
	private Context ctx;

	@Before
	public void start() throws Exception {
		ctx = SdkTestSupport.context();
		server = SdkTestSupport.startServer(SdkTestSupport.copyStubData());
		SdkTestSupport.initSdk(server);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void initSucceedsOrFails() throws Exception {
		assertNotNull(UrlConfig.getUrl("ucid"));
		assertNotNull(UrlConfig.getUrl("pay"));
		assertTrue(GameConfig.initialized);
		assertEquals("测试游戏", GameConfig.gameName);

		SdkServerStub gone = SdkTestSupport.startServer(new File("stubs"));
		String host = gone.host();
		gone.stop();
		SdkTestSupport.reset();
		assertEquals(SdkInitializer.CODE_INIT_FAILED, SdkTestSupport.init(host, ctx));
		assertFalse(GameConfig.initialized);
	}

	@Test
	public void signIn() throws Exception {
		Response wrong = CommonService.login("player1", "nope");
		assertFalse(wrong.isSuccess());
		assertEquals("账号或密码错误", wrong.getErrorMessage());
		assertFalse(GameConfig.loggedIn);

		Response right = CommonService.login("player1", "secret1");
		assertEquals(((JSONObject) right.getData()).getString("sid"), sdk.getSid());
		assertTrue(GameConfig.loggedIn);
		assertEquals("secret1", DaoFactory.getUcidHistoryDao().findHistoryByAccount("player1").getPassword());
		assertEquals("测试游戏", DaoFactory.getUcidHistoryDao().getGameHistories(1).get(0).getGameName());
	}

	@Test
	public void friendsAndVip() throws Exception {
		SdkTestSupport.signIn("player1", "secret1");
		Recorder<UCFriendList> friends = new Recorder<UCFriendList>();
		sdk.getUCZoneFriendList(ctx, 2, 2, 0, friends);
		assertEquals(0, friends.await().code());
		assertEquals(3, friends.data.getTotal());
		assertEquals(1, friends.data.getFriends().length());

		Recorder<Boolean> vip = new Recorder<Boolean>();
		sdk.isUCVip(ctx, vip);
		assertEquals(0, vip.await().code());
		assertTrue(vip.data);
		Recorder<VipInfo> info = new Recorder<VipInfo>();
		sdk.getUCVipInfo(ctx, info);
		assertEquals(0, info.await().code());
		assertEquals(3, info.data.getGrade());
	}

	private List<JSONObject> extendData(int count) throws Exception {
		for (int i = 0; i < 500 && server.extendData().size() < count; i++) {
			Thread.sleep(10);
		}
		return server.extendData();
	}

	@Test
	public void extendDataAndZone() throws Exception {
		SdkTestSupport.signIn("player1", "secret1");
		sdk.submitExtendData("level", new JSONObject().put("level", 7));
		assertEquals(GameConfig.sid, extendData(1).get(0).getString("sid"));
		sdk.notifyZone("zone1", "r1", "");
		sdk.notifyZone("zone1", "r1", "hero");
		List<JSONObject> sent = extendData(2);
		Thread.sleep(100);
		assertEquals(2, server.extendData().size());
		assertEquals("notifyZone", sent.get(1).getString("type"));
		assertEquals(GameConfig.sid, sent.get(1).getString("sid"));
		assertEquals("hero", sent.get(1).getJSONObject("data").getString("roleName"));
	}
}
