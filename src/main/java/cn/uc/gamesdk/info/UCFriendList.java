/*
 * Read-only page of the friend list, built by FriendListLoader from the server answer.
 */
package cn.uc.gamesdk.info;

import org.json.JSONArray;

/**
 * UC社区好友列表的一页，friends 中每项含 ucid 与 nickName
 */
public class UCFriendList {
	private int total;
	private int pageIndex;
	private int pageSize;
	/**
	 * Null when the answer carries no friends array, because it comes from optJSONArray; the int
	 * fields fall back to 0 the same way.
	 */
	private JSONArray friends;

	public UCFriendList(int total, int pageIndex, int pageSize, JSONArray friends) {
		this.total = total;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.friends = friends;
	}

	public int getTotal() {
		return total;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public JSONArray getFriends() {
		return friends;
	}
}
