/*
 * Describes a resource project together with its node list and a string-keyed map of
 * ClientApiConfVo values. queryServer fills projNbr and sdkVersion from the server, sets
 * updateState to 0, and saves or updates the project through the project DAO, whose current and
 * to-update queries decide which project is in use and which is pending.
 */
package cn.uc.gamesdk.entity.rex;

import cn.uc.gamesdk.rex.vo.ClientApiConfVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资源项目（UI包）
 */
public class RexProject {
	/**
	 * Read right after save or update to link nodes and tasks, so it must be set by then.
	 */
	private long id;
	private String projNbr;
	private String sdkVersion;
	private boolean active;
	private int updateState;
	/**
	 * BusinessRegistry passes isUsingSdCard(), which returns false, when it looks up the current
	 * project.
	 */
	private boolean usingSD;
	private ArrayList<RexNode> rexNodeList;
	private HashMap<String, ClientApiConfVo> clientApiNodeMap;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getProjNbr() {
		return projNbr;
	}

	public void setProjNbr(String projNbr) {
		this.projNbr = projNbr;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * 0 表示待更新，1 表示无需更新
	 */
	public int getUpdateState() {
		return updateState;
	}

	public void setUpdateState(int updateState) {
		this.updateState = updateState;
	}

	public boolean isUsingSD() {
		return usingSD;
	}

	public void setUsingSD(boolean usingSD) {
		this.usingSD = usingSD;
	}

	public ArrayList<RexNode> getRexNodeList() {
		return rexNodeList;
	}

	public void setRexNodeList(ArrayList<RexNode> rexNodeList) {
		this.rexNodeList = rexNodeList;
	}

	public HashMap<String, ClientApiConfVo> getClientApiNodeMap() {
		return clientApiNodeMap;
	}

	public void setClientApiNodeMap(HashMap<String, ClientApiConfVo> clientApiNodeMap) {
		this.clientApiNodeMap = clientApiNodeMap;
	}
}
