/*
 * Serializable game parameters: the game id sent by the init and login requests, a server id, and
 * extra data for the user center.
 */
package cn.uc.gamesdk.info;

import java.io.Serializable;

/**
 * 游戏参数
 */
public class GameParamInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int gameId;
	/**
	 * Copied by GameDataHelper.preparePaymentInfo into a payment whose serverId is 0.
	 */
	private int serverId;
	private ExInfo exInfo;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public ExInfo getExInfo() {
		return exInfo;
	}

	public void setExInfo(ExInfo exInfo) {
		this.exInfo = exInfo;
	}
}
