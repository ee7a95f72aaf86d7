/*
 * Plain holder for one worker's profile: id, name, photo, phone or job number, trades, order
 * count, native place, job number text, sex, impression text, grade id, chat login name and
 * distance. The empty constructor leaves every field at its default for the setters to fill, while
 * the seven-argument one sets a subset.
 */
package com.example.maintainsteward.bean;

/**
 * 工人信息
 */
public class WorkerInfo {

	private int workeID;
	private String workerName;
	private String workerImage;
	/** 手机号或工号 **/
	private String workerNumber;
	/** 工种，逗号分隔 **/
	private String workerTypeEditie;
	private int totalorder;
	/**
	 * nativeplace has no setter, so only the seven-argument constructor can fill it.
	 */
	private String nativeplace;
	private String worknum;
	private int sex;
	private String yinxiang;
	private int gradeid;
	private String hxloginname;
	/** 距离(千米) **/
	private double workerlong;

	public WorkerInfo() {
	}

	/**
	 * Fills only order count, native place, photo, job number, name, trades and phone; the id
	 * stays 0, hxloginname stays null and the distance stays 0.0. Parameters map by position onto
	 * differently named fields: icon to workerImage, type to workerTypeEditie and phone_number to
	 * workerNumber.
	 */
	public WorkerInfo(int totalorder, String nativeplace, String icon, String worknum,
			String name, String type, String phone_number) {
		this.totalorder = totalorder;
		this.nativeplace = nativeplace;
		this.workerImage = icon;
		this.worknum = worknum;
		this.workerName = name;
		this.workerTypeEditie = type;
		this.workerNumber = phone_number;
	}

	public int getWorkeID() {
		return workeID;
	}
	public void setWorkeID(int workeID) {
		this.workeID = workeID;
	}
	public String getWorkerName() {
		return workerName;
	}
	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}
	public String getWorkerImage() {
		return workerImage;
	}
	public void setWorkerImage(String workerImage) {
		this.workerImage = workerImage;
	}
	public String getWorkerNumber() {
		return workerNumber;
	}
	public void setWorkerNumber(String workerNumber) {
		this.workerNumber = workerNumber;
	}
	public String getWorkerTypeEditie() {
		return workerTypeEditie;
	}
	public void setWorkerTypeEditie(String workerTypeEditie) {
		this.workerTypeEditie = workerTypeEditie;
	}
	public int getTotalorder() {
		return totalorder;
	}
	public void setTotalorder(int totalorder) {
		this.totalorder = totalorder;
	}
	public String getNativeplace() {
		return nativeplace;
	}
	public String getWorknum() {
		return worknum;
	}
	public void setWorknum(String worknum) {
		this.worknum = worknum;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setYinxiang(String yinxiang) {
		this.yinxiang = yinxiang;
	}
	public void setGradeid(int gradeid) {
		this.gradeid = gradeid;
	}
	public String getHxloginname() {
		return hxloginname;
	}
	public void setHxloginname(String hxloginname) {
		this.hxloginname = hxloginname;
	}
	public double getWorkerlong() {
		return workerlong;
	}
	public void setWorkerlong(double workerlong) {
		this.workerlong = workerlong;
	}
}
