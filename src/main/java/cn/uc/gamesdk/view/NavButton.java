package cn.uc.gamesdk.view;

import android.content.Context;
import android.widget.Button;

import org.json.JSONObject;

/**
 * 顶栏按钮
 */
public class NavButton extends Button {

	public NavButton(Context context) {
		super(context);
	}

	public void setIconSize(int size) {
	}

	public void bindConfig(JSONObject config) {
	}
}
