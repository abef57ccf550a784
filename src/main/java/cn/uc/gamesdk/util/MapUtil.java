package cn.uc.gamesdk.util;

import java.util.Map;

/**
 * Map工具
 */
public class MapUtil {

	/**
	 * 每个键值一行，形如 key=value
	 */
	public static String format(Map<?, ?> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			sb.append('\n').append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
