/*
 * Sends a game-supplied JSON object, tagged with a type string and the session id, to the endpoint
 * configured under "extend" on a pool thread. The URL is looked up on the caller's thread.
 * GameConfig.sid is read only when the task runs, so a logout in between changes the sid that is
 * sent.
 */
package cn.uc.gamesdk;

import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.core.ThreadPool;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.net.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台把游戏的扩展数据连同当前帐号的 sid 提交到 SDK Server
 */
public class ExtendDataSubmitter {
	private static final String TAG = "ExtendDataSubmitter";

	public static void submit(final String type, final JSONObject data) {
		final String url = UrlConfig.getUrl("extend");
		// A null URL ends the call with only an error log. No task is queued and the caller gets
		// no result.
		if (url == null) {
			Logger.error(TAG, "submit", "扩展数据服务地址为空，需先成功初始化");
			return;
		}
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject().put("sid", GameConfig.sid).put("type", type).put("data", data);
					Response response = Response.post(url, body);
					Logger.info(TAG, "submit", "type=" + type + ", 结果=" + response.isSuccess() + " " + response.getErrorMessage());
				} catch (JSONException e) {
					Logger.error(TAG, "submit", "扩展数据组装失败", e);
				}
			}
		});
	}
}
