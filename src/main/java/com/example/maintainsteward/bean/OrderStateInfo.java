/*
 * Plain holder for one step of an order's progress: two ids, a state code and the time as text;
 * only the state and time can be read back.
 */
package com.example.maintainsteward.bean;

/**
 * 订单流程中的一个状态
 */
public class OrderStateInfo {

	private int infoId;
	private int orderId;
	private int orderState;
	private String time;

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
