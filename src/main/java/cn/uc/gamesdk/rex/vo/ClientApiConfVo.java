/*
 * Plain data linking a client api name to the number of its entry resource node, plus a hash
 * string. RexProject holds these in a string-keyed map.
 */
package cn.uc.gamesdk.rex.vo;

/**
 * 客户端api与入口资源节点的配置
 */
public class ClientApiConfVo {
	private String apiName;
	private String entryNodeNbr;
	private String hash;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getEntryNodeNbr() {
		return entryNodeNbr;
	}

	public void setEntryNodeNbr(String entryNodeNbr) {
		this.entryNodeNbr = entryNodeNbr;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
}
