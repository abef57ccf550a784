package cn.uc.gamesdk.service;

import android.content.Context;

import cn.uc.gamesdk.core.CallbackDispatcher;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.core.ThreadPool;
import cn.uc.gamesdk.info.VipInfo;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.net.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在后台查询当前帐号的会员状态与会员信息
 */
public class VipChecker {

	private static Response query() {
		try {
			return Response.post(UrlConfig.getUrl("vip"), new JSONObject().put("sid", GameConfig.sid));
		} catch (JSONException e) {
			return new Response(Response.CODE_FAILED, e.getMessage(), null);
		}
	}

	public static void checkVip(Context ctx) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Response response = query();
				if (response.isSuccess()) {
					CallbackDispatcher.notifyVipResult(0, ((JSONObject) response.getData()).optBoolean("isVip"));
				} else {
					CallbackDispatcher.notifyVipResult(Response.CODE_FAILED, false);
				}
			}
		});
	}

	public static void fetchVipInfo(Context ctx) {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Response response = query();
				if (response.isSuccess()) {
					JSONObject data = (JSONObject) response.getData();
					CallbackDispatcher.notifyVipInfoResult(0,
							new VipInfo(data.optBoolean("isVip"), data.optInt("grade"), data.optString("validTo")));
				} else {
					CallbackDispatcher.notifyVipInfoResult(Response.CODE_FAILED, (VipInfo) null);
				}
			}
		});
	}
}
