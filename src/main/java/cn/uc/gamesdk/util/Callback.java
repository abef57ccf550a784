package cn.uc.gamesdk.util;

/**
 * SDK内部的异步结果回调
 */
public interface Callback<T> {
	void onResult(T result);
}
