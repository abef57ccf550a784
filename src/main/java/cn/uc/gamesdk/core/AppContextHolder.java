/*
 * Wraps the Context held in GameConfig.appContext, which WebBridge.onCreate sets, and adds asset,
 * orientation, pixel and toast helpers. openAsset, dipToPx and showToast all use that Context, so
 * it must be set before they run. showToast posts to the main looper and can be called from any
 * thread.
 */
package cn.uc.gamesdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.uc.gamesdk.UCOrientation;

import java.io.IOException;
import java.io.InputStream;

/**
 * 取得SDK所用的应用上下文及与之相关的工具方法
 */
public class AppContextHolder {

	public static Context getContext() {
		return GameConfig.appContext;
	}

	public static InputStream openAsset(String path) throws IOException {
		return getContext().getAssets().open(path);
	}

	public static boolean isLandscape() {
		return GameConfig.orientation == UCOrientation.LANDSCAPE;
	}

	public static int dipToPx(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5 instead of being truncated to 4.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 在主线程显示提示
	 */
	public static void showToast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
