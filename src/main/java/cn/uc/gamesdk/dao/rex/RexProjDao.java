/*
 * Persists resource projects in the main database's rex_proj table and finds the current or
 * pending one. values() maps a RexProject to columns and stores both booleans as 1 or 0; queryOne
 * maps the newest matching row back. save inserts a row and records its id on the object. update
 * and delete match on that id, so save must run first.
 */
package cn.uc.gamesdk.dao.rex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.dao.BaseDao;
import cn.uc.gamesdk.entity.rex.RexProject;

/**
 * 资源项目表操作。state 1 为当前使用中的项目，update_state 0 为待更新的项目。
 */
public class RexProjDao extends BaseDao {
	public static final String TABLE_NAME = "rex_proj";
	private static final String[] PROJECTION = { "_id", "proj_nbr", "sdk_version", "state", "update_state", "use_sd" };

	private ContentValues values(RexProject proj) {
		ContentValues values = new ContentValues();
		values.put("proj_nbr", proj.getProjNbr());
		values.put("sdk_version", proj.getSdkVersion());
		values.put("state", proj.isActive() ? 1 : 0);
		values.put("update_state", proj.getUpdateState());
		values.put("use_sd", proj.isUsingSD() ? 1 : 0);
		return values;
	}

	public long save(RexProject proj) {
		synchronized (DB_LOCK) {
			proj.setId(getWritableDb().insert(TABLE_NAME, null, values(proj)));
			return proj.getId();
		}
	}

	public int update(RexProject proj) {
		synchronized (DB_LOCK) {
			return getWritableDb().update(TABLE_NAME, values(proj), "_id = ?", new String[] { String.valueOf(proj.getId()) });
		}
	}

	public int delete(RexProject proj) {
		synchronized (DB_LOCK) {
			return getWritableDb().delete(TABLE_NAME, "_id = ?", new String[] { String.valueOf(proj.getId()) });
		}
	}

	/**
	 * 当前使用中的项目
	 */
	public RexProject queryCurrentProj(boolean useSD) {
		return queryOne("state = 1 and use_sd = ?", String.valueOf(useSD ? 1 : 0));
	}

	/**
	 * 待更新的项目
	 */
	public RexProject queryToUpdateProj() {
		return queryOne("update_state = ?", "0");
	}

	private RexProject queryOne(String selection, String arg) {
		synchronized (DB_LOCK) {
			SQLiteDatabase db = getReadableDb();
			// Sorting by _id descending with limit 1 returns only the newest match when several
			// rows qualify, e.g. two active rows with use_sd 1 and ids 3 and 7 give id 7.
			Cursor cursor = db.query(TABLE_NAME, PROJECTION, selection, new String[] { arg }, null, null, "_id desc", "1");
			try {
				if (!cursor.moveToNext()) {
					// The finally block also closes the cursor on this early return.
					return null;
				}
				RexProject proj = new RexProject();
				proj.setId(cursor.getLong(0));
				proj.setProjNbr(cursor.getString(1));
				proj.setSdkVersion(cursor.getString(2));
				proj.setActive(cursor.getInt(3) == 1);
				proj.setUpdateState(cursor.getInt(4));
				proj.setUsingSD(cursor.getInt(5) == 1);
				return proj;
			} finally {
				closeCursor(cursor);
			}
		}
	}
}
