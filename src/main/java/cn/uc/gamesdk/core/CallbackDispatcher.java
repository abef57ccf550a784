/*
 * Keeps the game's callbacks in a map keyed by operation and hands each result to the matching
 * callback. Every setter except setLogoutListener and setGameUserLogin stores into pending. Each
 * notify removes its entry under the class lock and then calls it outside the lock, so a second
 * result for the same key is dropped and a slow callback does not hold up other threads. The
 * logout listener lives in its own field and stays set after each notification.
 */
package cn.uc.gamesdk.core;

import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.UCFriendList;
import cn.uc.gamesdk.info.VipInfo;

import java.util.HashMap;

/**
 * 把结果交给游戏设置的回调。每个结果只交付一次：交付后该回调即被移除；注销回调一直保留。
 */
public class CallbackDispatcher {
	/**
	 * BUSINESS is a prefix, e.g. "business:" + "share" gives the key "business:share", so each
	 * named business waits for its result separately.
	 */
	private static final String INIT = "init", LOGIN = "login", PAY = "pay", FRIENDS = "friends", VIP = "vip",
			VIP_INFO = "vipInfo", USER_CENTER = "userCenter", BUSINESS = "business:";

	private static final HashMap<String, UCCallbackListener<?>> pending = new HashMap<String, UCCallbackListener<?>>();
	private static UCCallbackListener<String> logoutListener;
	private static IGameUserLogin gameUserLogin;

	private static synchronized void set(String key, UCCallbackListener<?> listener) {
		pending.put(key, listener);
	}

	@SuppressWarnings("unchecked")
	private static <T> void notify(String key, int code, T data) {
		UCCallbackListener<T> listener;
		synchronized (CallbackDispatcher.class) {
			// Removing the entry instead of reading it makes delivery one-shot. If no listener was
			// set, or it was already used, the result is discarded without notice.
			listener = (UCCallbackListener<T>) pending.remove(key);
		}
		if (listener != null) {
			listener.callback(code, data);
		}
	}

	/**
	 * Setting a listener again for the same key replaces the earlier one, which then never
	 * receives a result.
	 */
	public static void setInitListener(UCCallbackListener<String> listener) {
		set(INIT, listener);
	}

	public static void setLoginListener(UCCallbackListener<String> listener) {
		set(LOGIN, listener);
	}

	public static void setPayListener(UCCallbackListener<OrderInfo> listener) {
		set(PAY, listener);
	}

	public static void setFriendListListener(UCCallbackListener<UCFriendList> listener) {
		set(FRIENDS, listener);
	}

	public static void setVipListener(UCCallbackListener<Boolean> listener) {
		set(VIP, listener);
	}

	public static void setVipInfoListener(UCCallbackListener<VipInfo> listener) {
		set(VIP_INFO, listener);
	}

	public static void setUserCenterListener(UCCallbackListener<String> listener) {
		set(USER_CENTER, listener);
	}

	public static void setBusinessListener(String business, UCCallbackListener<String> listener) {
		set(BUSINESS + business, listener);
	}

	public static synchronized void setLogoutListener(UCCallbackListener<String> listener) {
		logoutListener = listener;
	}

	public static synchronized void setGameUserLogin(IGameUserLogin login) {
		gameUserLogin = login;
	}

	public static void notifyInitResult(int code, String msg) {
		notify(INIT, code, msg);
	}

	public static void notifyLoginResult(int code, String msg) {
		notify(LOGIN, code, msg);
	}

	public static void notifyPayResult(int code, OrderInfo order) {
		notify(PAY, code, order);
	}

	public static void notifyFriendListResult(int code, UCFriendList list) {
		notify(FRIENDS, code, list);
	}

	public static void notifyVipResult(int code, Boolean isVip) {
		notify(VIP, code, isVip);
	}

	public static void notifyVipInfoResult(int code, VipInfo info) {
		notify(VIP_INFO, code, info);
	}

	public static void notifyUserCenterResult(int code, String msg) {
		notify(USER_CENTER, code, msg);
	}

	public static void notifyBusinessResult(String business, int code, String msg) {
		notify(BUSINESS + business, code, msg);
	}

	/**
	 * 通知游戏用户已注销
	 */
	public static void notifyLogout(int code, String msg) {
		UCCallbackListener<String> listener;
		synchronized (CallbackDispatcher.class) {
			listener = logoutListener;
		}
		if (listener != null) {
			listener.callback(code, msg);
		}
	}

	/**
	 * 丢弃仍在等待结果的回调
	 */
	public static synchronized void clearPending() {
		// The logout listener and the game login object are left in place.
		pending.clear();
	}
}
