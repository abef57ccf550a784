/*
 * Describes one file unpacked from a resource node: its own id, the id of the owning node, file
 * name, path on disk, a validity flag and a last-modified time. BusinessRegistry.deleteRexProj
 * removes all such records through the file DAO when the downloaded packages are dropped.
 */
package cn.uc.gamesdk.entity.rex;

/**
 * 资源节点解压出的文件
 */
public class RexFile {
	private long id;
	/**
	 * Matches RexNode.getId of the node the file came from.
	 */
	private long rexNodeId;
	private String rexFileName;
	private String path;
	private boolean valid;
	private long lastModified;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRexNodeId() {
		return rexNodeId;
	}

	public void setRexNodeId(long rexNodeId) {
		this.rexNodeId = rexNodeId;
	}

	public String getRexFileName() {
		return rexFileName;
	}

	public void setRexFileName(String rexFileName) {
		this.rexFileName = rexFileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
