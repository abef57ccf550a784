package cn.uc.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import cn.uc.gamesdk.core.AppContextHolder;

import org.json.JSONObject;

/**
 * 顶栏按钮
 */
public class NavButton extends Button {

	public NavButton(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setIconSize(AppContextHolder.dipToPx(28));
	}

	/**
	 * 按指定高度设置按钮背景
	 */
	public void setIconSize(int size) {
		setBackground(DrawableUtils.createButtonDrawable(Color.parseColor("#4A4A4A"), Color.parseColor("#6A6A6A"),
				Color.parseColor("#1A1A1A"), size));
	}

	/**
	 * 应用 tb_ui_config 中按钮的配置：text 文字，visible 是否显示并可用
	 */
	public void bindConfig(JSONObject config) {
		if (config.has("text")) {
			setText(config.optString("text"));
		}
		if (config.has("visible")) {
			boolean visible = config.optBoolean("visible");
			setVisibility(visible ? VISIBLE : GONE);
			setEnabled(visible);
		}
	}
}
