/*
 * Describes one node of a resource project as stored by the node DAO. BusinessRegistry.queryServer
 * creates or reuses nodes by nodeNbr, fills siteNbr, entry and tempDirName from the server answer,
 * and links them to the project through rexProjId before saving.
 */
package cn.uc.gamesdk.entity.rex;

/**
 * 资源项目中的节点
 */
public class RexNode {
	private long id;
	/**
	 * Set from the owning RexProject's id after that project is saved.
	 */
	private long rexProjId;
	private String siteNbr;
	/**
	 * Key that pairs the node with a RexNodeTask through rexNodeNbr, and with the server's node
	 * list.
	 */
	private String nodeNbr;
	private String entry;
	private String version;
	private String updateDesc;
	private boolean active;
	/**
	 * Set by queryServer to projNbr + "_" + nodeNbr + ".zip"; for project "p1" and node "n2" that
	 * is "p1_n2.zip".
	 */
	private String tempDirName;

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

	public String getSiteNbr() {
		return siteNbr;
	}

	public void setSiteNbr(String siteNbr) {
		this.siteNbr = siteNbr;
	}

	public String getNodeNbr() {
		return nodeNbr;
	}

	public void setNodeNbr(String nodeNbr) {
		this.nodeNbr = nodeNbr;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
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

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getTempDirName() {
		return tempDirName;
	}

	public void setTempDirName(String tempDirName) {
		this.tempDirName = tempDirName;
	}
}
