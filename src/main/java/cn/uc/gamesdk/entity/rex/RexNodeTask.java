/*
 * Describes one pending download for a node of the project awaiting update. queryServer builds one
 * for each node in the server answer, sets downPath from UiRexConfig.getRexNodeTempPath, and saves
 * it; BusinessRegistry.downloadRexFiles then fetches downUrl to downPath.
 */
package cn.uc.gamesdk.entity.rex;

/**
 * 资源节点的更新任务：oper 为 A（增加）、U（更新）或 D（删除）
 */
public class RexNodeTask {
	private long id;
	private long rexProjId;
	/**
	 * Same value as RexNode.getNodeNbr; queryServer uses it to find the node to save with the
	 * task.
	 */
	private String rexNodeNbr;
	private String oper;
	private String version;
	private String updateDesc;
	private String downUrl;
	/**
	 * A file already present here is treated as downloaded and not fetched again.
	 */
	private String downPath;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRexProjId() {
		return rexProjId;
	}

	public void setRexProjId(long rexProjId) {
		this.rexProjId = rexProjId;
	}

	public String getRexNodeNbr() {
		return rexNodeNbr;
	}

	public void setRexNodeNbr(String rexNodeNbr) {
		this.rexNodeNbr = rexNodeNbr;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
}
