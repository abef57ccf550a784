/*
 * Runs SDK initialization on the thread pool: posts the game id and channel id to the init URL. On
 * success it stores the service URLs and game name, sets up the UI package registry, marks the SDK
 * initialized and reports success.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.core.CallbackDispatcher;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.core.ThreadPool;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.rex.BusinessRegistry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台向 SDK Server 初始化，把结果交给初始化回调
 */
public class SdkInitializer {
	private static final String TAG = "SdkInitializer";
	/** 初始化失败（无法连接或服务器拒绝） */
	public static final int CODE_INIT_FAILED = -100;

	public static void start() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Response response;
				try {
					int gameId = GameConfig.gameParams == null ? 0 : GameConfig.gameParams.getGameId();
					response = Response.post(UrlConfig.getInitUrl(),
							new JSONObject().put("gameId", gameId).put("channelId", GameConfig.channelId));
				} catch (JSONException e) {
					response = new Response(Response.CODE_FAILED, e.getMessage(), null);
				}
				// Covers a missing host, network errors and server refusals alike; each is
				// reported as CODE_INIT_FAILED with the message.
				if (!response.isSuccess()) {
					Logger.error(TAG, "start", "初始化失败：" + response.getErrorMessage());
					CallbackDispatcher.notifyInitResult(CODE_INIT_FAILED, response.getErrorMessage());
					return;
				}
				JSONObject data = (JSONObject) response.getData();
				// Must come before BusinessRegistry.init, which may post to the "rex" service URL.
				UrlConfig.setUrls(data.optJSONObject("urls"));
				GameConfig.gameName = data.optString("gameName");
				BusinessRegistry.init(data.optJSONObject("rexUpdate"));
				// Set only after BusinessRegistry.init returns, which includes any update request
				// to the server.
				GameConfig.initialized = true;
				CallbackDispatcher.notifyInitResult(0, "初始化成功");
			}
		});
	}
}
