package cn.uc.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.log.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：从 assets 读取SDK图片
 */
public class ImageUtil {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static Bitmap getBitmapFromAssets(Context ctx, String path) {
		InputStream in = null;
		try {
			in = ctx.getAssets().open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Logger.error("ImageUtil", "getBitmapFromAssets", "读取图片失败 " + path, e);
			return null;
		} finally {
			IoUtil.closeQuietly(in);
		}
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(context != null ? context.getResources() : null, bitmap);
	}
}
