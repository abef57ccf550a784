package cn.uc.gamesdk.view.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 返回按钮的背景
 */
public class UcBackButtonDrawable {
	private final int width, height, bgColor, borderColor;

	public UcBackButtonDrawable(int width, int height, int bgColor, int borderColor) {
		this.width = width;
		this.height = height;
		this.bgColor = bgColor;
		this.borderColor = borderColor;
	}

	public Drawable getDrawable() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(bgColor);
		drawable.setStroke(1, borderColor);
		drawable.setSize(width, height);
		return drawable;
	}
}
