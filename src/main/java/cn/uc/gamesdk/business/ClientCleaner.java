/*
 * Resets GameConfig.paymentInfo to null and touches no other state.
 */
package cn.uc.gamesdk.business;

import cn.uc.gamesdk.core.GameConfig;

/**
 * 清除一次SDK界面访问所设置的数据
 */
public class ClientCleaner {

	public static void clean() {
		GameConfig.paymentInfo = null;
	}
}
