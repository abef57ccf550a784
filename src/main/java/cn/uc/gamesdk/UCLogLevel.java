/*
 * Log levels, declared from most verbose (DEBUG) to least (ERROR).
 */
package cn.uc.gamesdk;

/**
 * SDK日志级别，低于所设级别的日志不输出
 */
public enum UCLogLevel {
	DEBUG, INFO, WARN, ERROR
}
