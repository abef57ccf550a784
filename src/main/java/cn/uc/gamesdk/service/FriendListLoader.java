/*
 * Fetches one page of the friend list on the thread pool, sending the session sid with the page
 * index, size and type, and reports the result through CallbackDispatcher.
 */
package cn.uc.gamesdk.service;

import android.content.Context;

import cn.uc.gamesdk.core.CallbackDispatcher;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.core.ThreadPool;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.net.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台取得当前帐号的UC社区好友列表的一页
 */
public class FriendListLoader {

	public static void load(Context ctx, final int pageIndex, final int pageSize, final int type) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Response response;
				try {
					response = Response.post(UrlConfig.getUrl("friends"), new JSONObject().put("sid", GameConfig.sid)
							.put("pageIndex", pageIndex).put("pageSize", pageSize).put("type", type));
				} catch (JSONException e) {
					response = new Response(Response.CODE_FAILED, e.getMessage(), null);
				}
				if (!response.isSuccess()) {
					// Every failure, whether a network error or a server refusal, is reported as
					// CODE_FAILED with a null list.
					CallbackDispatcher.notifyFriendListResult(Response.CODE_FAILED, (UCFriendList) null);
					return;
				}
				JSONObject data = (JSONObject) response.getData();
				// Missing counts become 0 and a missing friends array becomes null.
				CallbackDispatcher.notifyFriendListResult(0, new UCFriendList(data.optInt("total"), data.optInt("pageIndex"),
						data.optInt("pageSize"), data.optJSONArray("friends")));
			}
		});
	}
}
