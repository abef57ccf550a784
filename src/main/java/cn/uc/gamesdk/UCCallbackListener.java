/*
 * Callback that receives a result code and a typed result payload.
 */
package cn.uc.gamesdk;

/**
 * SDK结果回调接口
 */
public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
