/*
 * Serializable order record holding ids, code, amount, state, booking times, phone, title, several
 * money and text fields, a grade, and the worker's name and icon. Three constructors fill
 * different subsets of fields, while the no-argument one leaves every field at its default. All
 * other values are set and read through plain getters and setters, with no checks or conversions.
 * Money appears in three forms: orderMoney as a float, hejimoney as a double, and several amounts
 * as strings.
 */
package com.example.maintainsteward.bean;

import java.io.Serializable;

/**
 * @Description: 订单信息
 */
public class OrderDetails implements Serializable {
	private int orderID;
	private int vipId;
	private int workerID;
	private String orderCode;// 订单单号
	/**
	 * Filled only by the seven-argument constructor or setOrderMoney; otherwise 0.0.
	 */
	private float orderMoney; // 订单总金额
	private String zuobiao;//地图坐标
	/**
	 * Stored as a plain int; every constructor except the no-argument one sets it.
	 */
	private int orderstate;//订单状态
	private String startTime;//预约开始时间
	private String endTime;//预约结束时间
	private String orderphone;//会员手机号
	/**
	 * Filled by the five- and seven-argument constructors; otherwise null.
	 */
	private String orderTitle;


	/**
	 * Set only through setHejimoney; defaults to 0.0.
	 */
	private double hejimoney;//预估费用
	private String weixian;//意外险
	private String guide_price;//指导价
	/**
	 * Kept as strings, unlike the numeric orderMoney and hejimoney, and set only through their
	 * setters.
	 */
	private String othemoney;
	private String myprice;
	private String yiwaibaoxian;
	private String miaoshu;//报修描述
	private String aAddress;//地址

	//工人的姓名头像
	private String worker_name;
	/**
	 * Set only through setWorker_icon; no constructor fills the worker's name or icon.
	 */
	private String worker_icon;

	public String getGuide_price() {
		return guide_price;
	}

	public void setGuide_price(String guide_price) {
		this.guide_price = guide_price;
	}

	public double getHejimoney() {
		return hejimoney;
	}

	public void setHejimoney(double hejimoney) {
		this.hejimoney = hejimoney;
	}

	public String getMyprice() {
		return myprice;
	}

	public void setMyprice(String myprice) {
		this.myprice = myprice;
	}


	public String getWeixian() {
		return weixian;
	}

	public void setWeixian(String weixian) {
		this.weixian = weixian;
	}

	public String getOthemoney() {
		return othemoney;
	}

	public void setOthemoney(String othemoney) {
		this.othemoney = othemoney;
	}

	public String getYiwaibaoxian() {
		return yiwaibaoxian;
	}

	public void setYiwaibaoxian(String yiwaibaoxian) {
		this.yiwaibaoxian = yiwaibaoxian;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}

	public String getaAddress() {
		return aAddress;
	}

	public void setaAddress(String aAddress) {
		this.aAddress = aAddress;
	}

	public String getWorker_icon() {
		return worker_icon;
	}

	public void setWorker_icon(String worker_icon) {
		this.worker_icon = worker_icon;
	}

	public String getWorker_name() {
		return worker_name;
	}

	public void setWorker_name(String worker_name) {
		this.worker_name = worker_name;
	}

	/**
	 * Declared among the accessors; defaults to zero and has no constructor argument.
	 */
	private int grade;

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	/**
	 * Fills only the code and state; every other field keeps its default.
	 */
	public OrderDetails(String orderCode, int orderstate) {
		super();
		this.orderstate = orderstate;
		this.orderCode = orderCode;
	}

	/**
	 * Fills state, title, both times and phone, leaving orderID, orderMoney, orderCode and the
	 * rest at their defaults.
	 */
	public OrderDetails(int orderstates, String titles,String startTimes,String endTime,String orderphone) {
		super();
		this.orderstate = orderstates;
		this.orderTitle=titles;
		this.startTime=startTimes;
		this.endTime=endTime;
		this.orderphone=orderphone;
	}


	/**
	 * Leaves every field at its default, so objects built this way rely on setters alone.
	 */
	public OrderDetails() {
	}

	/**
	 * Same fields as the five-argument form plus orderID and orderMoney; e.g. new OrderDetails(7,
	 * 99.5f, 1, ...) stores 7 as orderID, 99.5 as orderMoney and 1 as orderstate.
	 */
	public OrderDetails(int orderid,float jiage,int orderstates,String titles,String startTimes,String endTime,String orderphone) {
		super();
		this.orderID=orderid;
		this.orderMoney=jiage;
		this.orderstate=orderstates;
		this.orderTitle=titles;
		this.startTime=startTimes;
		this.endTime=endTime;
		this.orderphone=orderphone;
	}


	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

	public int getVipId() {
		return vipId;
	}

	public void setVipId(int vipId) {
		this.vipId = vipId;
	}

	public int getWorkerID() {
		return workerID;
	}

	public void setWorkerID(int workerID) {
		this.workerID = workerID;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public float getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(float orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getZuobiao() {
		return zuobiao;
	}

	public void setZuobiao(String zuobiao) {
		this.zuobiao = zuobiao;
	}

	public int getOrderstate() {
		return orderstate;
	}

	public void setOrderstate(int orderstate) {
		this.orderstate = orderstate;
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

	public String getOrderphone() {
		return orderphone;
	}

	public void setOrderphone(String orderphone) {
		this.orderphone = orderphone;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}
}
