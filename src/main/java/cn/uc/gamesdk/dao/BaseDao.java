/*
 * Base class that gives DAOs two SQLite files, a main database and a local one, both created with
 * the same six-table schema. Helpers are cached for the application Context returned by
 * AppContextHolder and rebuilt whenever that Context object changes. BaseDao's own insert, update
 * and delete run under the shared static DB_LOCK. They catch any exception, log it, and return
 * false or 0 instead of throwing.
 */
package cn.uc.gamesdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.uc.gamesdk.core.AppContextHolder;
import cn.uc.gamesdk.log.Logger;

/**
 * SDK的SQLite数据库。dbType 0 为应用本地库文件，其他值为SDK主库；两库表结构相同。
 */
public class BaseDao {
	private static final String TAG = "BaseDao";
	protected static final Object DB_LOCK = new Object();
	private static final String MAIN_DB = "ucgamesdk.db";
	private static final String LOCAL_DB = "ucgamesdk_local.db";
	private static final int DB_VERSION = 1;

	/**
	 * Each statement uses "if not exists", so running the whole list again on an existing database
	 * keeps its tables and rows; onUpgrade relies on this.
	 */
	private static final String[] SCHEMA = {
			"create table if not exists ucid_history (_id integer primary key autoincrement, account text, password text, last_login_time integer, is_random_password integer)",
			"create table if not exists ucid_game (_id integer primary key autoincrement, account text, game_id integer, game_name text, last_login_time integer)",
			"create table if not exists rex_proj (_id integer primary key autoincrement, proj_nbr text, sdk_version text, state integer, update_state integer, use_sd integer)",
			"create table if not exists rex_node (_id integer primary key autoincrement, rex_proj_id integer, site_nbr text, node_nbr text, entry text, version text, update_desc text, state integer)",
			"create table if not exists rex_node_task (_id integer primary key autoincrement, rex_proj_id integer, node_nbr text, oper text, version text, update_desc text, down_url text, down_path text)",
			"create table if not exists rex_file (_id integer primary key autoincrement, rex_node_id integer, rex_file_name text, path text, state integer, last_modified integer)" };

	private static Context helperContext;
	private static SQLiteOpenHelper mainHelper, localHelper;

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context ctx, String name) {
			super(ctx, name, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : SCHEMA) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}

	/**
	 * 应用上下文改变时重新打开数据库
	 */
	private static synchronized SQLiteOpenHelper helper(boolean local) {
		Context ctx = AppContextHolder.getContext();
		// The Context is compared by reference. A new one closes both old helpers before opening
		// new ones, and since mainHelper and localHelper are only ever assigned together, checking
		// mainHelper covers both.
		if (ctx != helperContext) {
			if (mainHelper != null) {
				mainHelper.close();
				localHelper.close();
			}
			helperContext = ctx;
			mainHelper = new Helper(ctx, MAIN_DB);
			localHelper = new Helper(ctx, LOCAL_DB);
		}
		return local ? localHelper : mainHelper;
	}

	protected SQLiteDatabase getLocalDb() {
		return helper(true).getWritableDatabase();
	}

	protected SQLiteDatabase getReadableDb() {
		return helper(false).getReadableDatabase();
	}

	protected SQLiteDatabase getWritableDb() {
		return helper(false).getWritableDatabase();
	}

	/**
	 * dbType 0 selects the local file. Any other value selects the main database, including 1,
	 * which the shorter overloads pass.
	 */
	private SQLiteDatabase db(int dbType) {
		return dbType == 0 ? getLocalDb() : getWritableDb();
	}

	protected boolean insert(ContentValues values, String table) {
		return insert(values, table, 1);
	}

	protected boolean insert(ContentValues values, String table, int dbType) {
		if (values == null) {
			return false;
		}
		synchronized (DB_LOCK) {
			try {
				// SQLiteDatabase.insert returns -1 on failure rather than throwing, so that case
				// also maps to false.
				return db(dbType).insert(table, null, values) != -1;
			} catch (Exception e) {
				Logger.error(TAG, "insert", "DB operation problem", table, e);
				return false;
			}
		}
	}

	protected int update(ContentValues values, String where, String table) {
		return update(values, where, table, 1);
	}

	protected int update(ContentValues values, String where, String table, int dbType) {
		synchronized (DB_LOCK) {
			try {
				// The where clause is passed without arguments, so any values must be written into
				// the string itself, e.g. escaped with SqlEscaper.
				return db(dbType).update(table, values, where, null);
			} catch (Exception e) {
				Logger.error(TAG, "update", "DB operation problem", table, e);
				return 0;
			}
		}
	}

	protected int delete(String where, String table) {
		synchronized (DB_LOCK) {
			try {
				// Unlike insert and update, delete always targets the main database.
				return getWritableDb().delete(table, where, null);
			} catch (Exception e) {
				Logger.error(TAG, "delete", "DB operation problem", table, e);
				return 0;
			}
		}
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
