/*
 * Serializable payment parameters: an amount and a target server.
 */
package cn.uc.gamesdk.info;

import java.io.Serializable;

/**
 * 充值参数
 */
public class PaymentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private float amount;
	/**
	 * 0 means no server was chosen; GameDataHelper.preparePaymentInfo then fills in the server
	 * from the game parameters.
	 */
	private int serverId;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
}
