/*
 * Read-only membership state: whether the user is a member, the grade, and an expiry kept as a
 * string.
 */
package cn.uc.gamesdk.info;

/**
 * 会员信息
 */
public class VipInfo {
	private boolean vip;
	private int grade;
	private String validTo;

	public VipInfo(boolean vip, int grade, String validTo) {
		this.vip = vip;
		this.grade = grade;
		this.validTo = validTo;
	}

	public boolean isVip() {
		return vip;
	}

	public int getGrade() {
		return grade;
	}

	public String getValidTo() {
		return validTo;
	}
}
