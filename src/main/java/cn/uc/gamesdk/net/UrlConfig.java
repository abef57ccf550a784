/*
 * Keeps SDK Server addresses in static state: a host that yields the init URL, and a map from
 * service name to URL that the init answer replaces.
 */
package cn.uc.gamesdk.net;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * SDK Server 的地址：初始化地址由服务器主机得出，其余服务地址由初始化应答给出
 */
public class UrlConfig {
	private static String host = "";
	private static final HashMap<String, String> urls = new HashMap<String, String>();

	/**
	 * 设置SDK Server 主机，如 "127.0.0.1:8080"
	 */
	public static void setDebugHost(String domain) {
		host = domain == null ? "" : domain;
	}

	public static String getInitUrl() {
		return host.length() == 0 ? null : "http://" + host + "/init";
	}

	public static synchronized String getUrl(String service) {
		return urls.get(service);
	}

	/**
	 * 以初始化应答中的 urls 替换服务地址
	 */
	public static synchronized void setUrls(JSONObject serviceUrls) {
		// Cleared first, so a null argument leaves no service URLs and getUrl returns null.
		urls.clear();
		if (serviceUrls == null) {
			return;
		}
		for (Iterator<String> it = serviceUrls.keys(); it.hasNext();) {
			String key = it.next();
			urls.put(key, serviceUrls.optString(key));
		}
	}
}
