/*
 * Keeps a login history of accounts in ucid_history and each account's game entries in ucid_game,
 * using BaseDao's insert, update and delete helpers. Values to write come from a UcidHistory, a
 * GameHistory, or the current GameConfig state. Passwords are encrypted with PasswordCipher and
 * Base64-encoded before storing, and reversed on read. History reads use one select built in the
 * constructor. It left-joins game rows onto accounts, sorts by account login time and then game
 * login time, and has a {where} slot filled per query. Both query methods hold DB_LOCK, pick
 * getLocalDb when dbType is 0 and getReadableDb otherwise, close the cursor in finally, and log
 * any exception, returning the rows read so far.
 */
package cn.uc.gamesdk.dao.ucid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.core.GameConfig;
import cn.uc.gamesdk.dao.BaseDao;
import cn.uc.gamesdk.dao.SqlEscaper;
import cn.uc.gamesdk.entity.GameHistory;
import cn.uc.gamesdk.entity.UcidHistory;
import cn.uc.gamesdk.log.Logger;
import cn.uc.gamesdk.util.StringUtil;
import cn.uc.gamesdk.util.crypto.Base64Codec;
import cn.uc.gamesdk.util.crypto.PasswordCipher;

import java.util.ArrayList;

/**
 * 历史帐号操作类
 */
public class UcidHistoryDao extends BaseDao {
	private static final String TAG = "UcidHistoryDao";
	/**
	 * Holds the template that queryHistoriesBy copies, filling in or blanking the "{where}"
	 * placeholder.
	 */
	private String selectSql;
	private static final String HISTORY_TABLE = "ucid_history";
	private static final String GAME_TABLE = "ucid_game";
	/**
	 * Both tables have a last_login_time column. Giving the game one this alias keeps the cursor's
	 * last_login_time name pointing at the account's time.
	 */
	private static final String LAST_LOGIN_ALIAS = "ucgameidlastlogin";

	private static String[] HISTORY_COLUMNS = { HistoryColumns.ACCOUNT, HistoryColumns.PASSWORD, HistoryColumns.LAST_LOGIN_TIME,
			HistoryColumns.IS_RANDOM_PASSWORD, GameColumns.GAME_ID, GameColumns.GAME_NAME };

	/**
	 * The projection getGameHistories reads from ucid_game.
	 */
	private static String[] GAME_COLUMNS = { GameColumns.ACCOUNT, GameColumns.GAME_ID, GameColumns.GAME_NAME, GameColumns.LAST_LOGIN_TIME };

	public UcidHistoryDao() {
		// Expands to "select ucid_history.account account, ..., ucid_game.last_login_time
		// ucgameidlastlogin from ucid_history left join ucid_game on ucid_game.account =
		// ucid_history.account {where} order by ...". An account with no game rows still appears
		// once, with null game columns. An account with several game rows appears once per game,
		// with the newest game first.
		selectSql = "select " + historyColumn(HistoryColumns.ACCOUNT) + "," + historyColumn(HistoryColumns.PASSWORD) + "," + historyColumn(HistoryColumns.LAST_LOGIN_TIME)+","
				+ historyColumn(HistoryColumns.IS_RANDOM_PASSWORD) + "," + gameColumn(GameColumns.GAME_ID) + ","
				+ gameColumn(GameColumns.GAME_NAME) + "," + qualifiedGameColumn(GameColumns.LAST_LOGIN_TIME, LAST_LOGIN_ALIAS) + " from " + HISTORY_TABLE + " left join " + GAME_TABLE
				+ " on " + gameColumnRef(GameColumns.ACCOUNT) + " = " + historyColumnRef(HistoryColumns.ACCOUNT)
				+ " {where} order by " + historyColumnRef(HistoryColumns.LAST_LOGIN_TIME) + " desc, " + gameColumnRef(GameColumns.LAST_LOGIN_TIME) +" desc";
	}

	/**
	 * 数据表字段
	 */
	public static final class HistoryColumns implements BaseColumns {
		public static final String ACCOUNT = "account";
		public static final String PASSWORD = "password";
		public static final String LAST_LOGIN_TIME = "last_login_time";
		public static final String IS_RANDOM_PASSWORD = "is_random_password";

		private HistoryColumns() {
		}
	}

	/**
	 * 游戏数据表字段
	 */
	public static final class GameColumns implements BaseColumns {
		public static final String ACCOUNT = "account";
		public static final String GAME_ID = "game_id";
		public static final String GAME_NAME = "game_name";
		public static final String LAST_LOGIN_TIME = "last_login_time";

		private GameColumns() {
		}
	}

	/**
	 * Yields "table.column alias". For example, ("account", "account") gives "ucid_history.account
	 * account", so the cursor column keeps the bare name.
	 */
	private static String qualifiedHistoryColumn(String column, String alias) {
		return HISTORY_TABLE + '.' + column + " " + alias;
	}
	
	private static String historyColumn(String column) {
		return qualifiedHistoryColumn(column, column);
	}
	
	/**
	 * A qualified reference with no alias, for use in ON and ORDER BY clauses where an alias is
	 * not allowed.
	 */
	private static String historyColumnRef(String column) {
		return HISTORY_TABLE + '.' + column;
	}
	
	/**
	 * The ucid_game counterparts of the three history helpers above.
	 */
	private static String qualifiedGameColumn(String column, String alias) {
		return GAME_TABLE + '.' + column + " " + alias;
	}

	private static String gameColumn(String column) {
		return qualifiedGameColumn(column, column);
	}
	
	private static String gameColumnRef(String column) {
		return GAME_TABLE + '.' + column;
	}
	

	/**
	 * 保存当前游戏帐号游戏id配置，如果有旧记录，则覆盖。
	 * 
	 * @return 操作是否成功
	 */
	public boolean saveCurrentGame() {
		// Upserts the current account and game pair. buildCurrentGameValues returns null when
		// GameConfig is incomplete, and then nothing is written and the method returns false. For
		// example, account "bob" with game id 12 gives where account='bob' and game_id=12. An
		// update count of 0 falls back to an insert.
		ContentValues values = buildCurrentGameValues();
		boolean ret = false;
		if (values != null) {
			String where = new StringBuilder().append(GameColumns.ACCOUNT).append("='").append(SqlEscaper.escape(GameConfig.currentAccount))
					.append("' and ").append(GameColumns.GAME_ID).append("=")
					.append(GameConfig.gameParams.getGameId()).toString();
			int result = update(values, where, GAME_TABLE);
			if (result == 0) {
				ret = insert(values, GAME_TABLE);
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 插入单条游戏数据信息
	 * 
	 * @param gameHistory
	 * @param dbType
	 * @return 操作是否成功
	 */
	public boolean insertGameHistory(GameHistory gameHistory, int dbType) {
		ContentValues values = buildGameValues(gameHistory);
		boolean ret = insert(values, GAME_TABLE, dbType);
		return ret;
	}

	/**
	 * 更新单条游戏帐号信息
	 * 
	 * @param gameHistory
	 * @param dbType
	 * @return 更新条目数量
	 */
	public int updateGameHistory(GameHistory gameHistory, int dbType) {
		String account = gameHistory.getAccount();
		int gameId = gameHistory.getGameId();
		// A null or empty account returns 0 without touching the database.
		if (account == null || account.length() == 0) {
			return 0;
		}
		ContentValues values = buildGameValues(gameHistory);
		String where = new StringBuilder().append(GameColumns.ACCOUNT).append("='").append(SqlEscaper.escape(account))
				.append("' and ").append(GameColumns.GAME_ID).append("=").append(gameId).toString();
		int count = update(values, where, GAME_TABLE, dbType);
		return count;
	}

	/**
	 * 得到帐号游戏id历史信息
	 * 
	 * @return GameHistory 的ArrayList
	 */
	public ArrayList<GameHistory> getGameHistories(int dbType) {
		SQLiteDatabase db = null;
		Cursor resultCursor = null;
		ArrayList<GameHistory> accountList = new ArrayList<GameHistory>();
		synchronized (DB_LOCK) {
			try {
				if (dbType == 0) {
					db = getLocalDb();
				} else {
					db = getReadableDb();
				}
				// Reads every ucid_game row with no filter or order.
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(GAME_TABLE);
				resultCursor = qb.query(db, GAME_COLUMNS, null, null, null, null, null);
				while (resultCursor.moveToNext()) {
					GameHistory history = new GameHistory();
					// HistoryColumns.ACCOUNT and GameColumns.ACCOUNT are the same name "account",
					// so this lookup finds the game table's column.
					history.setAccount(resultCursor.getString(resultCursor.getColumnIndex(HistoryColumns.ACCOUNT)));
					history.setGameId(resultCursor.getInt(resultCursor.getColumnIndex(GameColumns.GAME_ID)));
					history.setGameName(resultCursor.getString(resultCursor.getColumnIndex(GameColumns.GAME_NAME)));
					history.setLastLoginTime(resultCursor.getLong(resultCursor.getColumnIndex(GameColumns.LAST_LOGIN_TIME)));
					accountList.add(history);
				}
			} catch (Exception e) {
				Logger.error(TAG, "getUcidGameidHistories", "DB operation problem", "查询操作异常@UcidHistoryDao", e);
				e.printStackTrace();
			} finally {
				if (resultCursor != null) {
					resultCursor.close();
				}
			}
		}
		return accountList;
	}

	/**
	 * 判断当前游戏信息是否完整
	 * @return 都不为空，返回true,否则false
	 */
	private boolean isCurrentGameValid() {
		// Returns false at the first missing piece. gameParams is checked for null before
		// getGameId dereferences it.
		if (StringUtil.isEmpty(GameConfig.currentAccount))
			return false;
		if (GameConfig.sid.length() == 0)
			return false;
		if (GameConfig.gameParams == null)
			return false;
		if (GameConfig.gameParams.getGameId() == 0)
			return false;
		if (GameConfig.gameName == null || GameConfig.gameName.length() == 0)
			return false;
		return true;
	}

	/**
	 * 根据当前帐号游戏id配置信息, 创建 values 保存到数据库
	 */
	private ContentValues buildCurrentGameValues() {
		// Stamps the login time with the clock at the moment the values are built.
		if (isCurrentGameValid()) {
			ContentValues values = new ContentValues();
			values.put(GameColumns.ACCOUNT, GameConfig.currentAccount);
			values.put(GameColumns.GAME_ID, GameConfig.gameParams.getGameId());
			values.put(GameColumns.GAME_NAME, GameConfig.gameName);
			values.put(GameColumns.LAST_LOGIN_TIME, System.currentTimeMillis());
			return values;
		}
		return null;
	}

	/**
	 * 根据传入的帐号游戏id信息, 创建 values 保存到数据库
	 */
	private ContentValues buildGameValues(GameHistory gameHistory) {
		if (gameHistory != null) {
			ContentValues values = new ContentValues();
			values.put(GameColumns.ACCOUNT, gameHistory.getAccount());
			values.put(GameColumns.GAME_ID, gameHistory.getGameId());
			values.put(GameColumns.GAME_NAME, gameHistory.getGameName());
			values.put(GameColumns.LAST_LOGIN_TIME, gameHistory.getLastLoginTime());
			return values;
		}
		return null;
	}

	/**
	 * 单条帐号信息插入。
	 * 
	 * @param ucidHistory
	 * @param dbType
	 * @return 操作是否成功
	 */
	public boolean insertHistory(UcidHistory ucidHistory, int dbType) {
		ContentValues values = buildHistoryValues(ucidHistory);
		boolean ret = insert(values, HISTORY_TABLE, dbType);
		return ret;
	}

	/**
	 * 单条帐号信息插入（dbType 为 1）。
	 * 
	 * @param ucidHistory
	 * @return 操作是否成功
	 */
	public boolean insertHistory(UcidHistory ucidHistory) {
		// Defaults dbType to 1.
		return insertHistory(ucidHistory, 1);
	}

	/**
	 * 单条帐号信息更新
	 * 
	 * @param ucidHistory
	 * @param dbType
	 * @return 更新条目数量
	 */
	public int updateHistory(UcidHistory ucidHistory, int dbType) {
		String account = ucidHistory.getAccount();
		if (account == null || account.length() == 0) {
			return 0;
		}
		ContentValues values = buildHistoryValues(ucidHistory);
		// Matches on account alone, so every history row with this account is overwritten with the
		// same values.
		String where = HistoryColumns.ACCOUNT + "='" + SqlEscaper.escape(ucidHistory.getAccount()) + "'";
		int count = update(values, where, HISTORY_TABLE, dbType);
		return count;
	}

	/**
	 * 单条帐号信息更新（dbType 为 1）。 调用 updateHistory(UcidHistory ucidHistory, int dbType)
	 * 
	 * @param ucidHistory
	 * @return 更新条目数量
	 */
	public int updateHistory(UcidHistory ucidHistory) {
		return updateHistory(ucidHistory, 1);
	}

	/**
	 * 查询帐号信息
	 * 
	 * @param account
	 * @return 帐号信息
	 */
	public UcidHistory findHistoryByAccount(String account) {
		// The one "?" is bound to account in queryHistoriesBy, and dbType 1 selects getReadableDb.
		// All joined rows share this account, so the first result is the one with the newest game
		// login time.
		String where = " where " + historyColumnRef(HistoryColumns.ACCOUNT) + "=?";
		ArrayList<UcidHistory> ucidHistoryList = queryHistoriesBy(HISTORY_COLUMNS, where,
				null, 1, account);
		if (ucidHistoryList.size() > 0) {
			return ucidHistoryList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 单条帐号信息更新 ，带帐号IS_RANDOM_PASSWORD状态。
	 * 
	 * @param ucidHistory
	 * @param isRandomPassword
	 * @return 更新条目数量
	 */
	public int updateHistoryWithFlag(UcidHistory ucidHistory, boolean isRandomPassword) {
		String account = ucidHistory.getAccount();
		if (account == null || account.length() == 0) {
			return 0;
		}
		ContentValues values = buildHistoryValues(ucidHistory);
		// Overwrites the flag that buildHistoryValues set from the entity, so the caller's
		// argument decides the stored value.
		if (isRandomPassword) {
			values.put(HistoryColumns.IS_RANDOM_PASSWORD, 1);
		} else {
			values.put(HistoryColumns.IS_RANDOM_PASSWORD, 0);
		}
		String where = HistoryColumns.ACCOUNT + "='" + SqlEscaper.escape(ucidHistory.getAccount()) + "'";
		int count = update(values, where, HISTORY_TABLE);
		return count;
	}

	/**
	 * 插入单条帐号信息，带帐号IS_RANDOM_PASSWORD状态
	 * 
	 * @param ucidHistory
	 */
	public void insertHistoryWithRandomFlag(UcidHistory ucidHistory) {
		ContentValues values = buildHistoryValues(ucidHistory);
		if (ucidHistory.isRandomPassword()) {
			values.put(HistoryColumns.IS_RANDOM_PASSWORD, 1);
		} else {
			values.put(HistoryColumns.IS_RANDOM_PASSWORD, 0);
		}
		insert(values, HISTORY_TABLE);
	}

	/**
	 * 删除单条历史帐号
	 * 
	 * @param ucidHistory
	 * @return 删除条目数量
	 */
	public int deleteHistory(UcidHistory ucidHistory) {
		// A null or empty account deletes nothing and returns 0.
		if (ucidHistory.getAccount() == null || ucidHistory.getAccount().length() == 0) {
			return 0;
		}
		String where = HistoryColumns.ACCOUNT + "='" + SqlEscaper.escape(ucidHistory.getAccount()) + "'";
		return delete(where, HISTORY_TABLE);
	}

	/**
	 * 得到帐号历史
	 * 
	 * @param dbType
	 * @return 帐号信息列表
	 */
	public ArrayList<UcidHistory> getHistories(int dbType) {
		String orderBy = HistoryColumns.LAST_LOGIN_TIME + " DESC";
		return queryHistories(HISTORY_COLUMNS, orderBy, dbType);
	}

	/**
	 * 得到帐号历史（dbType 为 1）
	 * 
	 * @return 帐号信息列表
	 */
	public ArrayList<UcidHistory> getHistories() {
		// Defaults dbType to 1.
		return getHistories(1);
	}

	/**
	 * 根据当前传入的历史帐号信息，创建 values ，主要用于保存数据库
	 */
	private ContentValues buildHistoryValues(UcidHistory ucidHistory) {
		ContentValues values = new ContentValues();
		// The account key is only set when it is non-empty, so values built from an empty account
		// carry no account column.
		if (ucidHistory.getAccount() != null && ucidHistory.getAccount().length() > 0) {
			values.put(HistoryColumns.ACCOUNT, ucidHistory.getAccount());
		}
		// 密码加密
		if (ucidHistory.getPassword() != null && ucidHistory.getPassword().length() > 0) {
			String pwd = ucidHistory.getPassword();
			pwd = Base64Codec.encode(PasswordCipher.encrypt(pwd));
			values.put(HistoryColumns.PASSWORD, pwd);
		} else {
			values.put(HistoryColumns.PASSWORD, "");
		}

		// Any time that is not positive is stored as 0.
		if (ucidHistory.getLastLoginTime() > 0) {
			values.put(HistoryColumns.LAST_LOGIN_TIME, ucidHistory.getLastLoginTime());
		} else {
			values.put(HistoryColumns.LAST_LOGIN_TIME, 0);
		}
		// Stored as 1 or 0 to match the read side, which counts only 1 as true.
		values.put(HistoryColumns.IS_RANDOM_PASSWORD, ucidHistory.isRandomPassword() ? 1 : 0);
		return values;
	}

	/**
	 * 查询所有历史帐号信息
	 * 
	 * @param projection
	 * @param orderBy
	 * @param dbType
	 * @return 帐号信息列表
	 */
	private ArrayList<UcidHistory> queryHistories(String[] projection, String orderBy, int dbType) {
		// With a null where clause, the account argument is never bound.
		return queryHistoriesBy(projection, null, orderBy, dbType, "");
	}

	/**
	 * 根据某个条件查询历史帐号信息
	 * 
	 * @param projection
	 * @param where
	 * @param orderBy
	 * @param dbType
	 * @param account
	 * @return 帐号信息列表
	 */
	private ArrayList<UcidHistory> queryHistoriesBy(String[] projection, String where, String orderBy,
			int dbType, String account) {
		SQLiteDatabase db = null;
		Cursor resultCursor = null;
		ArrayList<UcidHistory> accountList = new ArrayList<UcidHistory>();
		synchronized (DB_LOCK) {
			try {
				if (dbType == 0) {
					db = getLocalDb();
				} else {
					db = getReadableDb();
				}
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables(HISTORY_TABLE);
				// When where is given, it must hold exactly one "?", because account is bound as
				// the only argument. String.valueOf turns a null account into the text "null".
				String sql = selectSql;
				if (where != null) {
					sql = sql.replace("{where}", where);
					resultCursor = db.rawQuery(sql, new String[]{String.valueOf(account)});
				} else {
					// Replacing the placeholder with an empty string leaves the join and the order
					// by in place, so the full sorted history comes back.
					sql = sql.replace("{where}", "");
					//通过灵活的sql连接，去掉order by参数
					resultCursor = db.rawQuery(sql, null);
				}
				String pwd = null;

				while (resultCursor.moveToNext()) {
					boolean isRandomPwd = false;
					UcidHistory ucidHistory = new UcidHistory();
					ucidHistory.setAccount(resultCursor.getString(resultCursor.getColumnIndex(HistoryColumns.ACCOUNT)));
					pwd = resultCursor.getString(resultCursor.getColumnIndex(HistoryColumns.PASSWORD));
					// Reverses the write path: Base64-decode, then decrypt.
					if (pwd != null && pwd.length() > 0) {
						ucidHistory.setPassword(PasswordCipher.decrypt(Base64Codec.decode(pwd)));
					} else {
						ucidHistory.setPassword("");
					}
					// The alias on the game column means this name finds the account's own login
					// time, not the game's.
					ucidHistory.setLastLoginTime(resultCursor.getLong(resultCursor
							.getColumnIndex(HistoryColumns.LAST_LOGIN_TIME)));
					if (resultCursor.getInt(resultCursor.getColumnIndex(HistoryColumns.IS_RANDOM_PASSWORD)) == 1) {
						isRandomPwd = true;
					}
					ucidHistory.setRandomPassword(isRandomPwd);
					int gameId = resultCursor.getInt(resultCursor.getColumnIndex(GameColumns.GAME_ID));
					ucidHistory.setGameId(gameId);

					// In left-joined rows with no game entry, the game name comes back null, and
					// it is stored as "".
					String gameName = resultCursor.getString(resultCursor.getColumnIndex(GameColumns.GAME_NAME));
					if (gameName == null) {
						gameName = "";
					}
					ucidHistory.setGameName(gameName);
					// Drops rows that UcidHistory.equals treats as already in the list, so the
					// first occurrence in sort order is the one kept.
					if (!accountList.contains(ucidHistory)) {
						accountList.add(ucidHistory);
					}
				}
			} catch (Exception e) {
				// After a failure, the rows mapped before it are still returned.
				Logger.error(TAG, "query", "DB operation problem", "查询操作异常@UcidHistoryDao", e);
				e.printStackTrace();
			} finally {
				if (resultCursor != null) {
					resultCursor.close();
				}
			}
		}
		return accountList;
	}

}
