/*
 * Static checks and defaults applied to game data before it is sent.
 */
package cn.uc.gamesdk.service;

import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.info.PaymentInfo;
import cn.uc.gamesdk.util.StringUtil;

/**
 * 游戏数据的校验与准备
 */
public class GameDataHelper {

	/**
	 * 分区、角色信息都不为空才可提交；不通过时把原因写入 contents
	 */
	public static boolean checkZoneInfo(String zoneName, String roleId, String roleName, StringBuilder contents) {
		if (StringUtil.isEmpty(zoneName)) {
			contents.append("zoneName为空;");
		}
		if (StringUtil.isEmpty(roleId)) {
			contents.append("roleId为空;");
		}
		if (StringUtil.isEmpty(roleName)) {
			contents.append("roleName为空;");
		}
		// True only if contents was empty on entry; for example, if only roleId fails, "roleId为空;"
		// is appended and false is returned.
		return contents.length() == 0;
	}

	/**
	 * 充值未指定服务器时使用游戏参数中的服务器
	 */
	public static void preparePaymentInfo(PaymentInfo payInfo) {
		// Example: serverId 0 with game parameters naming server 5 becomes 5; a null payment or
		// missing parameters leave it unchanged.
		if (payInfo != null && payInfo.getServerId() == 0 && GameConfig.gameParams != null) {
			payInfo.setServerId(GameConfig.gameParams.getServerId());
		}
	}
}
