/*
 * Mutable record of a worker's name, type name, action state, image, grade, number and two ids,
 * read and written through plain getters and setters. One constructor fills name, type name and
 * grade; the other fills nothing.
 */
package com.example.maintainsteward.bean;

public class MyActionActivity {
	private String workername;// 工人姓名

	private String workertypename;// 工人维修类别

	private String actionState;// 工作状态

	private String iImage;//工人图像

	private String griude;//评级

	/**
	 * Public as well as exposed through getId and setId, so it can be written either way.
	 */
	public int id;//主键id

	private String workernumber;//工人工号
  /**
   * Fills only name, type name and grade; the state, image, number, id and workerid keep their
   * defaults of null or zero.
   */
  public MyActionActivity(String workername,String typename,String griude){
	  super();
	  this.workername=workername;
	  this.workertypename=typename;
	  this.griude=griude;
  }
	public MyActionActivity(){
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGriude() {
		return griude;
	}

	public void setGriude(String griude) {
		this.griude = griude;
	}

	public String getWorkernumber() {
		return workernumber;
	}

	public void setWorkernumber(String workernumber) {
		this.workernumber = workernumber;
	}

	public String getiImage() {
		return iImage;
	}

	public void setiImage(String iImage) {
		this.iImage = iImage;
	}

	public String getWorkername() {
		return workername;
	}

	public void setWorkername(String workername) {
		this.workername = workername;
	}

	public String getWorkertypename() {
		return workertypename;
	}

	public void setWorkertypename(String workertypename) {
		this.workertypename = workertypename;
	}

	public String getActionState() {
		return actionState;
	}

	public void setActionState(String actionState) {
		this.actionState = actionState;
	}

	public int getWorkerid() {
		return workerid;
	}

	public void setWorkerid(int workerid) {
		this.workerid = workerid;
	}

	/**
	 * Defaults to zero until setWorkerid is called; neither constructor sets it.
	 */
	private int workerid;
}
