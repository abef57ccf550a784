package cn.uc.gamesdk;

/**
 * 登录界面布局方式（setLoginLayoutMode 已无效）
 */
public enum UCLayoutMode {
	TOP, BOTTOM
}
