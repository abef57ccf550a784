package cn.uc.gamesdk.view;

import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.UCUIStyle;
import cn.uc.gamesdk.core.AppContextHolder;
import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.core.ThreadPool;
import cn.uc.gamesdk.dao.DaoFactory;
import cn.uc.gamesdk.entity.UcidHistory;
import cn.uc.gamesdk.net.Response;
import cn.uc.gamesdk.service.CommonService;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * SDK的原生界面，代码创建
 */
public class NativeUiManager {
	/** 登录界面 */
	public static final int PAGE_LOGIN = 1;
	private static final String LOGIN_TITLE = "登录";

	/** 正在显示原生界面的 SdkWebActivity */
	private static SdkWebActivity currentActivity;

	public static void showPage(int nativePageId, SdkWebActivity activity) {
		if (nativePageId == PAGE_LOGIN) {
			activity.showNativePage(loginPage(activity));
			currentActivity = activity;
		}
	}

	/**
	 * 移除正在显示的原生界面
	 */
	public static void reset() {
		if (currentActivity != null) {
			currentActivity.showNativePage(null);
			currentActivity = null;
		}
	}

	/**
	 * 登录界面：颜色取自 GameConfig.uiStyle，帐号与密码取自最近登录的历史帐号
	 */
	private static View loginPage(final SdkWebActivity activity) {
		boolean dark = GameConfig.uiStyle == UCUIStyle.DARK;
		int textColor = dark ? Color.WHITE : Color.parseColor("#333333");
		int buttonColor = dark ? Color.parseColor("#3A7BD5") : Color.parseColor("#F08A00");
		int padding = AppContextHolder.dipToPx(16);

		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setPadding(padding, padding, padding, padding);
		page.setBackgroundColor(dark ? Color.parseColor("#2C2C2C") : Color.WHITE);

		TextView title = new TextView(activity);
		title.setText(LOGIN_TITLE);
		title.setTextColor(textColor);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
		page.addView(title);

		final EditText account = field(activity, "帐号", textColor, InputType.TYPE_CLASS_TEXT);
		final EditText password = field(activity, "密码", textColor,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ArrayList<UcidHistory> histories = DaoFactory.getUcidHistoryDao().getHistories();
		if (!histories.isEmpty()) {
			account.setText(histories.get(0).getAccount());
			password.setText(histories.get(0).getPassword());
		}
		page.addView(account);
		page.addView(password);

		final TextView message = new TextView(activity);
		message.setTextColor(Color.RED);
		page.addView(message);

		Button login = new Button(activity);
		login.setText(LOGIN_TITLE);
		login.setTextColor(Color.WHITE);
		login.setBackground(DrawableUtils.createButtonDrawable(buttonColor, buttonColor, buttonColor,
				AppContextHolder.dipToPx(40)));
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String accountText = account.getText().toString().trim();
				final String passwordText = password.getText().toString();
				if (accountText.length() == 0 || passwordText.length() == 0) {
					message.setText(accountText.length() == 0 ? "请输入帐号" : "请输入密码");
					return;
				}
				message.setText("");
				ThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						final Response response = CommonService.login(accountText, passwordText);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (response.isSuccess()) {
									activity.finish();
								} else {
									message.setText(response.getErrorMessage());
								}
							}
						});
					}
				});
			}
		});
		page.addView(login);

		TextView forget = new TextView(activity);
		forget.setText("忘记密码");
		forget.setTextColor(buttonColor);
		forget.setPadding(0, padding, 0, 0);
		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 找回密码页顶栏的返回按钮显示“返回”+本界面标题，并由 ViewLauncher.handleBackPress 回到本界面
				CommonService.currentNativeSourcePageInfo = new JSONObject(Collections.singletonMap("pageTitle", LOGIN_TITLE));
				ViewLauncher.show("forget_pwd", "login");
			}
		});
		page.addView(forget);
		return page;
	}

	private static EditText field(SdkWebActivity activity, String hint, int textColor, int inputType) {
		EditText field = new EditText(activity);
		field.setHint(hint);
		field.setTextColor(textColor);
		field.setHintTextColor(Color.GRAY);
		field.setSingleLine(true);
		field.setInputType(inputType);
		return field;
	}
}
