/*
 * Read-only order result: id and amount are set in the constructor and have no setters.
 */
package cn.uc.gamesdk.info;

/**
 * 充值订单结果
 */
public class OrderInfo {
	private String orderId;
	private float orderAmount;

	public OrderInfo(String orderId, float orderAmount) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
	}

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}
}
