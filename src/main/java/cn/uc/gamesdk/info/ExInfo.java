/*
 * Serializable holder with no fields of its own, carried inside GameParamInfo.
 */
package cn.uc.gamesdk.info;

import java.io.Serializable;

/**
 * 进入个人中心时游戏传入的额外数据
 */
public class ExInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
