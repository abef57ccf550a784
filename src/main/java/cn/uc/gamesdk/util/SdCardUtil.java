package cn.uc.gamesdk.util;

import android.os.Environment;

/**
 * 外置存储工具
 */
public class SdCardUtil {

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
