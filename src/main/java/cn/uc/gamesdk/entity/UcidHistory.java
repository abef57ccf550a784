/*
 * Holds one saved login for the account history: account, password, last login time in
 * milliseconds, a random-password flag, and the game id and name. Identity rests on the account
 * alone. CommonService.login fills account, password and time, then updates the stored row or
 * inserts one.
 */
package cn.uc.gamesdk.entity;

/**
 * 历史帐号，帐号相同即视为同一条
 */
public class UcidHistory {
	private String account;
	private String password;
	private long lastLoginTime;
	private boolean randomPassword;
	private int gameId;
	private String gameName;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public boolean isRandomPassword() {
		return randomPassword;
	}

	public void setRandomPassword(boolean randomPassword) {
		this.randomPassword = randomPassword;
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

	@Override
	public boolean equals(Object o) {
		// Only the account is compared, so two entries with different passwords or games are still
		// equal; a null account makes the result false.
		return o instanceof UcidHistory && account != null && account.equals(((UcidHistory) o).account);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: hashes the account, and gives 0 when it is null.
		return account == null ? 0 : account.hashCode();
	}
}
