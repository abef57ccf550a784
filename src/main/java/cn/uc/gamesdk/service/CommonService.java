/*
 * Session operations that read and write the shared session fields in GameConfig. login posts the
 * credentials, sets the session, stores the account history and notifies the login callback;
 * logout clears the same fields and notifies the logout callback.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.core.CallbackDispatcher;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.dao.DaoFactory;
import cn.uc.gamesdk.dao.ucid.UcidHistoryDao;
import cn.uc.gamesdk.entity.UcidHistory;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.net.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号登录、注销等公共业务
 */
public class CommonService {
	/**
	 * 从原生界面打开网页时记录来源原生界面（含 pageTitle），用于返回该界面
	 */
	public static JSONObject currentNativeSourcePageInfo = null;

	/**
	 * 同步登录，不可在主线程调用。成功时记录会话、保存帐号历史与当前游戏，并把 sid 交给登录回调；被拒绝时返回服务器的原因。
	 */
	public static Response login(String account, String password) {
		Response response;
		try {
			// 0 is sent when no game parameters are set.
			int gameId = GameConfig.gameParams == null ? 0 : GameConfig.gameParams.getGameId();
			response = Response.post(UrlConfig.getUrl("ucid"),
					new JSONObject().put("account", account).put("password", password).put("gameId", gameId));
		} catch (JSONException e) {
			return new Response(Response.CODE_FAILED, e.getMessage(), null);
		}
		if (!response.isSuccess()) {
			// Failures, including network errors, are returned unchanged and leave the session
			// untouched.
			return response;
		}
		String sid = ((JSONObject) response.getData()).optString("sid");
		// Session state is set before the history is saved and before the callback, so code run by
		// the callback sees a logged-in session.
		GameConfig.sid = sid;
		GameConfig.currentAccount = account;
		GameConfig.loggedIn = true;

		UcidHistoryDao dao = DaoFactory.getUcidHistoryDao();
		UcidHistory history = new UcidHistory();
		history.setAccount(account);
		history.setPassword(password);
		history.setLastLoginTime(System.currentTimeMillis());
		// Update first, and insert only when no row was changed.
		if (dao.updateHistory(history) == 0) {
			dao.insertHistory(history);
		}
		dao.saveCurrentGame();

		CallbackDispatcher.notifyLoginResult(0, sid);
		return response;
	}

	/**
	 * 注销当前帐号并通知游戏
	 */
	public static void logout() {
		// sid becomes an empty string, not null.
		GameConfig.sid = "";
		GameConfig.loggedIn = false;
		GameConfig.currentAccount = null;
		CallbackDispatcher.notifyLogout(0, "用户注销");
	}
}
