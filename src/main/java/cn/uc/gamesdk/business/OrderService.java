/*
 * Posts payment requests with the current sid to the "payUrl" and "pay" endpoints and returns the
 * server Response. A JSONException while building a request body becomes a CODE_FAILED Response
 * instead of being thrown. On success, submitOrder also reads orderId and orderAmount from the
 * reply data. It reports them with code 0 through CallbackDispatcher, which hands them once to the
 * pay listener.
 */
package cn.uc.gamesdk.business;

import cn.uc.gamesdk.core.CallbackDispatcher;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.net.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值订单服务，均为同步请求，不可在主线程调用
 */
public class OrderService {

	/**
	 * 取得Wap支付地址
	 */
	public static Response requestPayUrl(float amount) {
		try {
			return Response.post(UrlConfig.getUrl("payUrl"), new JSONObject().put("sid", GameConfig.sid).put("amount", amount));
		} catch (JSONException e) {
			return new Response(Response.CODE_FAILED, e.getMessage(), null);
		}
	}

	/**
	 * 按充值参数提交订单；成功时把订单交给充值回调
	 */
	public static Response submitOrder(PaymentInfo payInfo) {
		Response response;
		try {
			response = Response.post(UrlConfig.getUrl("pay"), new JSONObject().put("sid", GameConfig.sid)
					.put("amount", payInfo.getAmount()).put("serverId", payInfo.getServerId()));
		} catch (JSONException e) {
			return new Response(Response.CODE_FAILED, e.getMessage(), null);
		}
		if (response.isSuccess()) {
			JSONObject data = (JSONObject) response.getData();
			CallbackDispatcher.notifyPayResult(0,
					new OrderInfo(data.optString("orderId"), (float) data.optDouble("orderAmount")));
		}
		return response;
	}
}
