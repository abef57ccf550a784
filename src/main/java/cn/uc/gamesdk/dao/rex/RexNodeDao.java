/*
 * Stores each project's resource nodes in the rex_node table, using the pair of project id and
 * node number as the key. saveOrUpdate looks up that pair and then inserts or updates, holding
 * DB_LOCK across both steps. Another writer that uses the lock therefore cannot add the same pair
 * in between. All reads go through one query helper that maps cursor columns to RexNode fields in
 * PROJECTION order.
 */
package cn.uc.gamesdk.dao.rex;

import android.content.ContentValues;
import android.database.Cursor;

import cn.uc.gamesdk.dao.BaseDao;
import cn.uc.gamesdk.entity.rex.RexNode;
import cn.uc.gamesdk.entity.rex.RexProject;

import java.util.ArrayList;

/**
 * 资源节点表操作，节点由项目id与节点编号确定
 */
public class RexNodeDao extends BaseDao {
	public static final String TABLE_NAME = "rex_node";
	private static final String[] PROJECTION = { "_id", "rex_proj_id", "site_nbr", "node_nbr", "entry", "version", "update_desc", "state" };
	private static final String UNIQUE_SELECTION = "rex_proj_id = ? and node_nbr = ?";

	/**
	 * 按项目id与节点编号保存；为 null 的站点、入口不覆盖已存的值
	 */
	public long saveOrUpdate(RexNode node) {
		ContentValues values = new ContentValues();
		values.put("rex_proj_id", node.getRexProjId());
		values.put("node_nbr", node.getNodeNbr());
		// Leaving site_nbr and entry out of the values means an update keeps their stored text,
		// while an insert stores them as NULL.
		if (node.getSiteNbr() != null) {
			values.put("site_nbr", node.getSiteNbr());
		}
		if (node.getEntry() != null) {
			values.put("entry", node.getEntry());
		}
		values.put("version", node.getVersion());
		values.put("update_desc", node.getUpdateDesc());
		values.put("state", node.isActive() ? 1 : 0);
		synchronized (DB_LOCK) {
			// queryByNbr locks DB_LOCK again; Java monitors are reentrant, so the nested lock does
			// not block.
			RexNode old = queryByNbr(node.getRexProjId(), node.getNodeNbr());
			if (old == null) {
				// A failed insert returns -1, which becomes the node id.
				node.setId(getWritableDb().insert(TABLE_NAME, null, values));
			} else {
				getWritableDb().update(TABLE_NAME, values, "_id = ?", new String[] { String.valueOf(old.getId()) });
				node.setId(old.getId());
			}
		}
		return node.getId();
	}

	public RexNode queryByNbr(long rexProjId, String nodeNbr) {
		ArrayList<RexNode> nodes = query(UNIQUE_SELECTION, String.valueOf(rexProjId), nodeNbr);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	public ArrayList<RexNode> findRexNodes(RexProject proj) {
		return query("rex_proj_id = ?", String.valueOf(proj.getId()));
	}

	public int delete(RexNode node) {
		synchronized (DB_LOCK) {
			return getWritableDb().delete(TABLE_NAME, "_id = ?", new String[] { String.valueOf(node.getId()) });
		}
	}

	private ArrayList<RexNode> query(String selection, String... args) {
		ArrayList<RexNode> nodes = new ArrayList<RexNode>();
		synchronized (DB_LOCK) {
			// The column indexes read below must stay in step with PROJECTION.
			Cursor cursor = getReadableDb().query(TABLE_NAME, PROJECTION, selection, args, null, null, "_id");
			while (cursor.moveToNext()) {
				RexNode node = new RexNode();
				node.setId(cursor.getLong(0));
				node.setRexProjId(cursor.getLong(1));
				node.setSiteNbr(cursor.getString(2));
				node.setNodeNbr(cursor.getString(3));
				node.setEntry(cursor.getString(4));
				node.setVersion(cursor.getString(5));
				node.setUpdateDesc(cursor.getString(6));
				node.setActive(cursor.getInt(7) == 1);
				nodes.add(node);
			}
			closeCursor(cursor);
		}
		return nodes;
	}
}
