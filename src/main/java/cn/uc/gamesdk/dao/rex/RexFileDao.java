/*
 * Stores RexFile records in the rex_file table and treats the pair of node id and path as the key
 * that picks out one row. The saves look that pair up first, then insert a new row or update the
 * existing one. The batch save runs the overload that takes a database inside a single
 * transaction. All reads turn cursor rows back into RexFile objects through readRexFile. Deletes
 * remove rows by key, by one node id, by a list of node ids, or the whole table. On the normal
 * path, each method that opens a cursor closes it through BaseDao.closeCursor before it returns.
 */
package cn.uc.gamesdk.dao.rex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.dao.BaseDao;
import cn.uc.gamesdk.entity.rex.RexFile;
import cn.uc.gamesdk.entity.rex.RexNode;
import cn.uc.gamesdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * 本地化处理文件表操作
 */
public class RexFileDao extends BaseDao {
	public static final String TAG = "RexFileDao";
	public static final String TABLE_NAME = "rex_file";
	/**
	 * The order of these columns does not matter to readRexFile, because it finds every column by
	 * name.
	 */
	public static String[] PROJECTION = new String[] { RexFileColumns._ID, RexFileColumns.REX_NODE_ID, RexFileColumns.REX_FILE_NAME, RexFileColumns.PATH, RexFileColumns.STATE, RexFileColumns.LAST_MODIFIED };
	/**
	 * Takes two arguments in this order: the node id as text, then the path. For example, node 7
	 * with path "a/b" binds {"7", "a/b"}; save, find and delete all match rows this way.
	 */
	public static final String UNIQUE_SELECTION = RexFileColumns.REX_NODE_ID + " = ? and " + RexFileColumns.PATH + " = ?";
	
	/**
	 * _ID comes from BaseColumns; the other names must match the rex_file schema, since every
	 * query and ContentValues key uses them.
	 */
	public static final class RexFileColumns implements BaseColumns {
		public static final String REX_NODE_ID = "rex_node_id";
		public static final String REX_FILE_NAME = "rex_file_name";
		public static final String PATH = "path";
		public static final String STATE = "state";
		public static final String LAST_MODIFIED = "last_modified";

		private RexFileColumns() {
		}
	}

	/**
	 * 保存本地化处理文件实例
	 * @param rexFile
	 * @return
	 */
	public Long saveRexFile(RexFile rexFile) {
		// This is an upsert on (rex_node_id, path). It first reads only _ID for that key, then
		// either inserts or updates every matching row, and returns the id of the first matching
		// row.
		SQLiteDatabase db = getWritableDb(); // 获得写数据库
		long rexNodeId = rexFile.getRexNodeId();
		String[] uniqueKeySelection = { String.valueOf(rexNodeId), rexFile.getPath() };
		Cursor cursor = db.query(TABLE_NAME, new String[] { RexFileColumns._ID }, UNIQUE_SELECTION, uniqueKeySelection, null, null, null);// 根据主键取得记录

		ContentValues values = new ContentValues(5);
		values.put(RexFileColumns.REX_NODE_ID, rexNodeId);
		values.put(RexFileColumns.REX_FILE_NAME, rexFile.getRexFileName());
		values.put(RexFileColumns.PATH, rexFile.getPath());
		// Android stores a Boolean as 1 or 0. readRexFile and getValidRexFilesByNode count only 1
		// as valid.
		values.put(RexFileColumns.STATE, rexFile.isValid());
		values.put(RexFileColumns.LAST_MODIFIED, rexFile.getLastModified());
		Long rexFileId = -1L;// 本地化处理文件实例在库中的主键
		// A count of zero means no row has this key. SQLiteDatabase.insert returns the new row id,
		// or -1 if the insert fails.
		if (cursor.getCount() == 0) {// 不存在这个记录，插入
			rexFileId = db.insert(TABLE_NAME, null, values);
		} else {// 存在这个记录，更新数据
			db.update(TABLE_NAME, values, UNIQUE_SELECTION, uniqueKeySelection);
			// A new cursor sits before the first row, so it must be moved once before getLong can
			// read the existing _ID.
			cursor.moveToNext();
			rexFileId = cursor.getLong(cursor.getColumnIndex(RexFileColumns._ID));
		}
		// Only this overload writes the id back into the entity. The overload that takes a
		// database only returns it.
		rexFile.setId(rexFileId);
		closeCursor(cursor);
		return rexFileId;
	}
	
	/**
	 * 保存本地化处理文件实例
	 * @param rexFile
	 * @return
	 */
	public long saveRexFile(SQLiteDatabase db, RexFile rexFile) {
		// Uses the caller's database so the lookup and the write join any transaction the caller
		// has open, as saveRexFiles needs. Unlike the single-argument form, it does not set the id
		// on rexFile.
		long rexNodeId = rexFile.getRexNodeId();
		String[] uniqueKeySelection = { String.valueOf(rexNodeId), rexFile.getPath() };
		Cursor cursor = db.query(TABLE_NAME, new String[] { RexFileColumns._ID }, UNIQUE_SELECTION, uniqueKeySelection, null, null, null);// 根据主键取得记录

		ContentValues values = new ContentValues(5);
		values.put(RexFileColumns.REX_NODE_ID, rexNodeId);
		values.put(RexFileColumns.REX_FILE_NAME, rexFile.getRexFileName());
		values.put(RexFileColumns.PATH, rexFile.getPath());
		values.put(RexFileColumns.STATE, rexFile.isValid());
		values.put(RexFileColumns.LAST_MODIFIED, rexFile.getLastModified());
		Long rexFileId = -1L;// 本地化处理文件实例在库中的主键
		if (cursor.getCount() == 0) {// 不存在这个记录，插入
			rexFileId = db.insert(TABLE_NAME, null, values);
		} else {// 存在这个记录，更新数据
			db.update(TABLE_NAME, values, UNIQUE_SELECTION, uniqueKeySelection);
			cursor.moveToNext();
			rexFileId = cursor.getLong(cursor.getColumnIndex(RexFileColumns._ID));
		}
		closeCursor(cursor);
		return rexFileId;
	}
	
	/**
	 * 批量更新本地化处理文件
	 * @param rexFileList
	 */
	public void saveRexFiles(ArrayList<RexFile> rexFileList) {
		SQLiteDatabase db = getWritableDb(); // 获得写数据库
		// If any save throws, setTransactionSuccessful is never reached, and endTransaction rolls
		// back the rows written so far. An empty list commits nothing.
		db.beginTransaction();
		try {
			for (Iterator<RexFile> rexFileIterator = rexFileList.iterator(); rexFileIterator.hasNext();) {
				RexFile rexFile = rexFileIterator.next();
				saveRexFile(db, rexFile);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	
	/**
	 * 根据节点rexNodeId，文件路径path查询本地化处理文件实例
	 * @param rexNodeId
	 * @param path
	 * @return
	 */
	public RexFile findRexFile(long rexNodeId, String path) {
		// Returns null when no row has this key. If several match, it returns the first one the
		// cursor yields.
		SQLiteDatabase db = getWritableDb(); // 获得写数据库
		String[] uniqueKeySelection = { String.valueOf(rexNodeId), path };
		
		Cursor cursor = db.query(TABLE_NAME, PROJECTION, UNIQUE_SELECTION, uniqueKeySelection, null, null, null);		
		RexFile rexFile = null;
		if(cursor.moveToNext()){
			rexFile = readRexFile(cursor);
		}
		closeCursor(cursor);
		return rexFile;
	}
	
	/**
	 * 取得数据库中所有本地化处理文件
	 * @return
	 */
	public ArrayList<RexFile> getAllRexFiles() {
		// Returns an empty list, not null, when the table has no rows.
		SQLiteDatabase db = getReadableDb();
		ArrayList<RexFile> retList = new ArrayList<RexFile>();
		Cursor cursor = db.query(TABLE_NAME, PROJECTION, null, null, null, null, null);
		while(cursor.moveToNext()){
			retList.add(readRexFile(cursor));
		}
		closeCursor(cursor);
		return retList;
	}
	
	/**
	 * 获取节点的本地化文件列表
	 * @param rexNode
	 * @return
	 */
	public ArrayList<RexFile> getRexFilesByNode(RexNode rexNode) {
		SQLiteDatabase db = getReadableDb();
		// Matches the node's own id against the rex_node_id column of the file rows.
		long rexNodeId = rexNode.getId();
		String selection = RexFileColumns.REX_NODE_ID + " = ?";
		String[] selectionArgs = {String.valueOf(rexNodeId)};
		Cursor cursor = db.query(TABLE_NAME, PROJECTION, selection, selectionArgs, null, null, null);
		ArrayList<RexFile> retList = new ArrayList<RexFile>();
		while(cursor.moveToNext()){
			RexFile rexFile = readRexFile(cursor);
			retList.add(rexFile);
		}
		closeCursor(cursor);
		return retList;
	}
	
	/**
	 * 获取节点的有效本地化文件
	 * @param rexNode
	 * @return
	 */
	public ArrayList<RexFile> getValidRexFilesByNode(RexNode rexNode) {
		SQLiteDatabase db = getReadableDb();
		long rexNodeId = rexNode.getId();
		// Same as getRexFilesByNode, but keeps only rows whose state is 1, which is how
		// saveRexFile stores a valid file.
		String selection = RexFileColumns.REX_NODE_ID + " = ? and " + RexFileColumns.STATE + " = 1 ";
		String[] selectionArgs = {String.valueOf(rexNodeId)};
		Cursor cursor = db.query(TABLE_NAME, PROJECTION, selection, selectionArgs, null, null, null);
		ArrayList<RexFile> retList = new ArrayList<RexFile>();
		while(cursor.moveToNext()){
			RexFile rexFile = readRexFile(cursor);
			retList.add(rexFile);
		}
		closeCursor(cursor);
		return retList;
	}

	/**
	 * 删除数据库中的本地化文件实例
	 * @param rexFile
	 * @return
	 */
	public int deleteRexFile(RexFile rexFile) {
		SQLiteDatabase db = getWritableDb(); // 获得写数据库
		long rexNodeId = rexFile.getRexNodeId();
		String[] uniqueKeySelection = { String.valueOf(rexNodeId), rexFile.getPath() };
		// Returns the number of rows deleted, so 0 means no row had this node id and path.
		int count = db.delete(TABLE_NAME, UNIQUE_SELECTION, uniqueKeySelection);
		return count;
	}
	
	/**
	 * 取得本地化文件实例
	 */
	private RexFile readRexFile(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(RexFileColumns._ID));
		long rexNodeId = cursor.getLong(cursor.getColumnIndex(RexFileColumns.REX_NODE_ID));
		String rexFileName = cursor.getString(cursor.getColumnIndex(RexFileColumns.REX_FILE_NAME));
		String path = cursor.getString(cursor.getColumnIndex(RexFileColumns.PATH));
		boolean isValid = false;
		// Only the value 1 maps to valid. 0, and any other stored value, reads as invalid.
		int intValid = cursor.getInt(cursor.getColumnIndex(RexFileColumns.STATE));
		if (intValid == 1) {
			isValid = true;
		}
		long lastModified = cursor.getLong(cursor.getColumnIndex(RexFileColumns.LAST_MODIFIED));
		RexFile rexFile = new RexFile();
		rexFile.setId(id);
		rexFile.setRexFileName(rexFileName);
		rexFile.setPath(path);
		rexFile.setValid(isValid);
		rexFile.setLastModified(lastModified);
		rexFile.setRexNodeId(rexNodeId);
		return rexFile;
	}

	/**
	 * 清除所有文件
	 * @return
	 */
	public int deleteAllRexFiles() {
		SQLiteDatabase db = getWritableDb();
		// A null where clause makes the delete apply to every row in the table.
		int linesCount = db.delete(TABLE_NAME, null, null);
		return linesCount;
	}
	
	/**
	 * 清除节点的所有关联文件
	 * @param rexNodeId
	 * @return
	 */
	public int deleteRexFilesByNode(long rexNodeId) {
		SQLiteDatabase db = getWritableDb(); // 获得写数据库
		String selection = RexFileColumns.REX_NODE_ID + "= ?";
		String[] selectionArgs = {String.valueOf(rexNodeId)};
		int linesCount = db.delete(TABLE_NAME, selection, selectionArgs);
		return linesCount;
	}
	
	/**
	 * 清除多个节点的所有关联文件
	 * @param rexNodeIds
	 * @return
	 */
	public int deleteRexFilesByNodeIds(ArrayList<Long> rexNodeIds) {
		SQLiteDatabase db = getWritableDb(); // 获得写数据库
		// Builds the IN list by joining the ids with commas. For example, ids [3, 5] give
		// "rex_node_id in (3,5)". No selection arguments are bound.
		String selection = RexFileColumns.REX_NODE_ID + " in (" + StringUtil.join(rexNodeIds, ",") + ")" ;
		int linesCount = db.delete(TABLE_NAME, selection, null);
		return linesCount;
	}

	
}
