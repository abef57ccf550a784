/*
 * Plain holder for an account, a game id and name, and a last-login time stored as a long. Its
 * fields mirror the ucid_game columns in BaseDao's schema, apart from _id.
 */
package cn.uc.gamesdk.entity;

/**
 * 帐号玩过的游戏
 */
public class GameHistory {
	private String account;
	private int gameId;
	private String gameName;
	private long lastLoginTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
