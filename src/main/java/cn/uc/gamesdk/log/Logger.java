/*
 * Writes SDK messages to the Android log, filtered by one static level, and keeps issue, event and
 * stat records in a shared in-memory buffer. Each record is a pipe-joined line. flush appends the
 * whole buffer to a file under the app's files directory and empties it only after every line is
 * written, while clear drops it unsent. The buffer is the state shared across threads, and every
 * access to it holds its lock.
 */
package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.core.GameConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * SDK日志。低于 setLogLevel 所设级别的日志不输出；logEvent 与 stat 记录先缓存，flush 时追加写入应用 files 目录下的日志文件，clear 清空缓存。
 */
public class Logger {
	private static final String LOG_FILE = "ucgamesdk/ucgamesdk.log";
	/**
	 * Starts at DEBUG; setLogLevel ignores null, so this never becomes null.
	 */
	private static UCLogLevel level = UCLogLevel.DEBUG;
	private static final ArrayList<String> buffer = new ArrayList<String>();

	public static void setLogLevel(UCLogLevel logLevel) {
		if (logLevel != null) {
			level = logLevel;
		}
	}

	/**
	 * Compares enum ordinals, so UCLogLevel's declaration order decides which levels count as
	 * lower; a message passes when its ordinal is at or above the set level's ordinal.
	 */
	private static boolean enabled(UCLogLevel msgLevel) {
		return msgLevel.ordinal() >= level.ordinal();
	}

	private static String format(String method, String msg) {
		return "[" + method + "] " + msg;
	}

	public static void debug(String tag, String method, String msg) {
		if (enabled(UCLogLevel.DEBUG)) {
			Log.d(tag, format(method, msg));
		}
	}

	public static void debugDetail(String tag, String method, String msg, String detail) {
		debug(tag, method, msg + ": " + detail);
	}

	public static void debugWithCause(String tag, String method, String msg, Throwable e) {
		if (enabled(UCLogLevel.DEBUG)) {
			Log.d(tag, format(method, msg), e);
		}
	}

	public static void info(String tag, String method, String msg) {
		if (enabled(UCLogLevel.INFO)) {
			Log.i(tag, format(method, msg));
		}
	}

	public static void error(String tag, String method, String msg) {
		if (enabled(UCLogLevel.ERROR)) {
			Log.e(tag, format(method, msg));
		}
	}

	public static void error(String tag, String method, String msg, Throwable e) {
		if (enabled(UCLogLevel.ERROR)) {
			Log.e(tag, format(method, msg), e);
		}
	}

	public static void error(String tag, String method, String reason, String msg, Throwable e) {
		error(tag, method, reason + ": " + msg, e);
	}

	public static void errorWithCause(String tag, String method, String msg, Throwable e) {
		error(tag, method, msg, e);
	}

	public static void errorWithReason(String tag, String method, String reason, String msg) {
		error(tag, method, reason + ": " + msg);
	}

	public static void reportIssue(String tag, String method, String reason, String msg) {
		errorWithReason(tag, method, reason, msg);
		// Recorded whatever the log level is; only the Android log output is filtered.
		record("issue", tag + "|" + method + "|" + reason + "|" + msg);
	}

	public static void reportIssueWithCause(String tag, String method, String reason, String msg, Throwable e) {
		error(tag, method, reason, msg, e);
		record("issue", tag + "|" + method + "|" + reason + "|" + msg + "|" + e);
	}

	/**
	 * 业务事件记录
	 */
	public static void logEvent(String business, String action, String data) {
		record("event", business + "|" + action + "|" + data);
	}

	/**
	 * 统计记录
	 */
	public static void stat(String tag, String method, String action, String msg) {
		record("stat", tag + "|" + method + "|" + action + "|" + msg);
	}

	private static void record(String kind, String line) {
		synchronized (buffer) {
			// Line shape is time|kind|payload; logEvent("pay", "open", "x") at time 1000 gives
			// "1000|event|pay|open|x".
			buffer.add(System.currentTimeMillis() + "|" + kind + "|" + line);
		}
	}

	/**
	 * 缓存写入日志文件，写入后缓存清空
	 */
	public static void flush() {
		// Without an app context there is no files directory, so the buffer is kept for a later
		// flush.
		Context ctx = GameConfig.appContext;
		if (ctx == null) {
			return;
		}
		synchronized (buffer) {
			if (buffer.isEmpty()) {
				return;
			}
			File file = new File(ctx.getFilesDir(), LOG_FILE);
			// LOG_FILE sits in a subdirectory, which must exist before FileWriter opens the file.
			file.getParentFile().mkdirs();
			FileWriter writer = null;
			try {
				// true opens the file in append mode, so lines from earlier flushes stay in it.
				writer = new FileWriter(file, true);
				for (String line : buffer) {
					writer.write(line);
					writer.write('\n');
				}
				// Cleared only after all lines are written; on an IOException the buffer is kept
				// and the next flush writes it again.
				buffer.clear();
			} catch (IOException e) {
				Log.e("Logger", "flush", e);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Log.e("Logger", "flush", e);
					}
				}
			}
		}
	}

	/**
	 * 清空未写入的缓存
	 */
	public static void clear() {
		synchronized (buffer) {
			buffer.clear();
		}
	}
}
