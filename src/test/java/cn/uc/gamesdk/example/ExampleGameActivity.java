package cn.uc.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.info.GameParamInfo;

/** An example game: points the SDK at the stand-in server, initializes it, then logs in. */
public class ExampleGameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final UCGameSDK sdk = UCGameSDK.defaultSDK();
		sdk.setAlternateDebugHost(getIntent().getStringExtra("host"));
		GameParamInfo params = new GameParamInfo();
		params.setGameId(1001);
		try {
			sdk.initSDK(this, UCLogLevel.INFO, false, params, (code, msg) -> {
				System.out.println("init: code=" + code + ", msg=" + msg);
				if (code == 0) {
					try {
						sdk.login(this, (loginCode, sid) -> System.out.println("login: code=" + loginCode + ", data=" + sid));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
