/*
 * Stores and lists update tasks for resource nodes in the main database's rex_node_task table.
 * save always inserts a new row, so saving the same task twice gives two rows. queryByProj returns
 * a project's tasks oldest first by _id, and deleteAll empties the table for every project. Each
 * method holds BaseDao.DB_LOCK for its database work.
 */
package cn.uc.gamesdk.dao.rex;

import android.content.ContentValues;
import android.database.Cursor;

import cn.uc.gamesdk.dao.BaseDao;
import cn.uc.gamesdk.entity.rex.RexNodeTask;
import cn.uc.gamesdk.entity.rex.RexProject;

import java.util.ArrayList;

/**
 * 资源节点更新任务表操作
 */
public class RexNodeTaskDao extends BaseDao {
	public static final String TABLE_NAME = "rex_node_task";
	private static final String[] PROJECTION = { "_id", "rex_proj_id", "node_nbr", "oper", "version", "update_desc", "down_url", "down_path" };

	public long save(RexNodeTask task) {
		ContentValues values = new ContentValues();
		values.put("rex_proj_id", task.getRexProjId());
		values.put("node_nbr", task.getRexNodeNbr());
		values.put("oper", task.getOper());
		values.put("version", task.getVersion());
		values.put("update_desc", task.getUpdateDesc());
		values.put("down_url", task.getDownUrl());
		values.put("down_path", task.getDownPath());
		synchronized (DB_LOCK) {
			// The insert's row id is written back into the task. SQLiteDatabase.insert returns -1
			// on failure, so a failed save leaves the id at -1.
			task.setId(getWritableDb().insert(TABLE_NAME, null, values));
		}
		return task.getId();
	}

	public ArrayList<RexNodeTask> queryByProj(RexProject proj) {
		ArrayList<RexNodeTask> tasks = new ArrayList<RexNodeTask>();
		synchronized (DB_LOCK) {
			// Ordering by _id returns tasks in the order they were inserted.
			Cursor cursor = getReadableDb().query(TABLE_NAME, PROJECTION, "rex_proj_id = ?",
					new String[] { String.valueOf(proj.getId()) }, null, null, "_id");
			while (cursor.moveToNext()) {
				RexNodeTask task = new RexNodeTask();
				task.setId(cursor.getLong(0));
				task.setRexProjId(cursor.getLong(1));
				task.setRexNodeNbr(cursor.getString(2));
				task.setOper(cursor.getString(3));
				task.setVersion(cursor.getString(4));
				task.setUpdateDesc(cursor.getString(5));
				task.setDownUrl(cursor.getString(6));
				task.setDownPath(cursor.getString(7));
				tasks.add(task);
			}
			closeCursor(cursor);
		}
		return tasks;
	}

	public int deleteAll() {
		synchronized (DB_LOCK) {
			return getWritableDb().delete(TABLE_NAME, null, null);
		}
	}
}
