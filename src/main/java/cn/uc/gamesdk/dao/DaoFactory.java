/*
 * Creates one instance of each DAO when the class is first loaded and returns that same instance
 * from every getter, so all callers share it. BaseDao keeps its helpers and DB_LOCK static, so
 * sharing these instances does not open extra connections.
 */
package cn.uc.gamesdk.dao;

import cn.uc.gamesdk.dao.rex.RexFileDao;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexNodeTaskDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.dao.ucid.UcidHistoryDao;

/**
 * DAO 实例
 */
public class DaoFactory {
	private static final RexProjDao rexProjDao = new RexProjDao();
	private static final RexNodeDao rexNodeDao = new RexNodeDao();
	private static final RexNodeTaskDao rexNodeTaskDao = new RexNodeTaskDao();
	private static final RexFileDao rexFileDao = new RexFileDao();
	private static final UcidHistoryDao ucidHistoryDao = new UcidHistoryDao();

	public static RexProjDao getRexProjDao() {
		return rexProjDao;
	}

	public static RexNodeDao getRexNodeDao() {
		return rexNodeDao;
	}

	public static RexNodeTaskDao getRexNodeTaskDao() {
		return rexNodeTaskDao;
	}

	public static RexFileDao getRexFileDao() {
		return rexFileDao;
	}

	public static UcidHistoryDao getUcidHistoryDao() {
		return ucidHistoryDao;
	}
}
