/*
 * Two orientations; AppContextHolder.isLandscape compares GameConfig.orientation against
 * LANDSCAPE.
 */
package cn.uc.gamesdk;

/**
 * SDK界面方向
 */
public enum UCOrientation {
	PORTRAIT, LANDSCAPE
}
