/*
 * Doubles each single quote for use inside an SQL literal, e.g. it's becomes it''s; null becomes
 * an empty string.
 */
package cn.uc.gamesdk.dao;

/**
 * 拼入SQL字符串常量前的转义
 */
public class SqlEscaper {

	public static String escape(String value) {
		return value == null ? "" : value.replace("'", "''");
	}
}
