/*
 * Plain holder for one cash coupon: its id, face value, validity start and end as text, the
 * minimum spend it needs, a remark and a type code, each with a setter.
 */
package com.example.maintainsteward.bean;

/**
 * 代金券
 */
public class CashCoupon {

	private int id;
	/**
	 * Amounts are doubles, so a value such as 0.1 is held only approximately.
	 */
	private double money;
	private String startTime;
	private String endTime;
	/** 满多少可用 **/
	private double conditionMoney;
	private String remark;
	private int type;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setConditionMoney(double conditionMoney) {
		this.conditionMoney = conditionMoney;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
