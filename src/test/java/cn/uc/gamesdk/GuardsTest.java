package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.uc.gamesdk.SdkTestSupport.Recorder;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.info.VipInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Not initialized gives -10, initialized but not logged in gives -11, each to the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class GuardsTest {

	private static <T> T result(int code, Recorder<T> r) {
		assertEquals("[" + code + "]", r.codes.toString());
		return r.data;
	}

	@Test
	public void guardsReachEachListener() throws Exception {
		SdkTestSupport.reset();
		UCGameSDK sdk = UCGameSDK.defaultSDK();
		Context ctx = SdkTestSupport.context();
		Recorder<String> login = new Recorder<String>(), ui = new Recorder<String>();
		sdk.login(ctx, login);
		result(-10, login);
		Recorder<OrderInfo> pay = new Recorder<OrderInfo>();
		sdk.pay(ctx, null, pay);
		assertNull(result(-10, pay));
		sdk.enterUI(ctx, "anything", ui);
		result(-10, ui);
		GameConfig.gameParams = null;
		Recorder<String> centerEx = new Recorder<String>();
		sdk.enterUserCenter(ctx, centerEx, null);
		result(-10, centerEx);

		GameConfig.initialized = true;
		pay = new Recorder<OrderInfo>();
		sdk.pay(ctx, null, pay);
		assertNull(result(-11, pay));
		Recorder<UCFriendList> friends = new Recorder<UCFriendList>();
		sdk.getUCZoneFriendList(ctx, 1, 10, 0, friends);
		result(-11, friends);
		Recorder<Boolean> vip = new Recorder<Boolean>();
		sdk.isUCVip(ctx, vip);
		assertEquals(false, result(-11, vip));
		Recorder<VipInfo> vipInfo = new Recorder<VipInfo>();
		sdk.getUCVipInfo(ctx, vipInfo);
		assertNull(result(-11, vipInfo));
		Recorder<String> center = new Recorder<String>();
		sdk.enterUserCenter(ctx, center);
		result(-11, center);
	}
}
