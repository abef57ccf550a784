/*
 * Two UI styles; GameConfig starts at STANDARD and saves the choice in its Bundle.
 */
package cn.uc.gamesdk;

/**
 * SDK界面样式
 */
public enum UCUIStyle {
	STANDARD, DARK
}
