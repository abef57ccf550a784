/*
 * Wraps one SDK Server answer as a result code, a message and a data object, and post performs one
 * blocking JSON POST that yields such an answer. Every failure inside post, from an empty URL to a
 * connection or parse error, becomes a Response with CODE_NETWORK_ERROR instead of an exception,
 * so callers only check isSuccess.
 */
package cn.uc.gamesdk.net;

import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.util.IoUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * SDK Server 的应答：{"code":0,"msg":"","data":{...}}，code 为 0 即成功。post 发出一次 JSON 请求。
 */
public class Response {
	private static final String TAG = "Response";
	/** 无法连接服务器或应答无法解析 */
	public static final int CODE_NETWORK_ERROR = -1;
	/** 请求失败时交给游戏回调的结果码 */
	public static final int CODE_FAILED = -2;
	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;

	private final int code;
	private final String errorMessage;
	private final JSONObject data;

	public Response(int code, String errorMessage, JSONObject data) {
		this.code = code;
		this.errorMessage = errorMessage;
		this.data = data;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public Object getData() {
		return data;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 以 POST 发送 JSON 请求体，返回服务器应答；不可在主线程调用
	 */
	public static Response post(String url, JSONObject body) {
		// A null URL arrives here when UrlConfig has no host or no entry for the service.
		if (url == null || url.length() == 0) {
			return new Response(CODE_NETWORK_ERROR, "服务地址为空", null);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For an HTTP error status getInputStream throws, and the catch below turns that into
			// a network error.
			InputStream in = conn.getInputStream();
			JSONObject answer;
			try {
				answer = new JSONObject(IoUtil.readString(in));
			} finally {
				IoUtil.closeQuietly(in);
			}
			// A reply without "code" counts as a network error rather than success; data is null
			// when it is missing or not an object.
			return new Response(answer.optInt("code", CODE_NETWORK_ERROR), answer.optString("msg", ""),
					answer.optJSONObject("data"));
		} catch (Exception e) {
			Logger.error(TAG, "post", "请求失败 url=" + url, e);
			return new Response(CODE_NETWORK_ERROR, "网络连接失败", null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
