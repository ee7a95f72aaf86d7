/*
 * Plain holder for one system message; MessageApdater shows its title, time, brief and content,
 * and the id is kept alongside them.
 */
package com.example.maintainsteward.bean;

/**
 * 系统消息
 */
public class MessageInfo {

	private int id;
	private String jianjie;
	/**
	 * The accessor names keep the field prefixes as they stand: gettTile, getcContent and
	 * gettTime.
	 */
	private String tTile;
	private String cContent;
	private String tTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getJianjie() {
		return jianjie;
	}
	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}
	public String gettTile() {
		return tTile;
	}
	public void settTile(String tTile) {
		this.tTile = tTile;
	}
	public String getcContent() {
		return cContent;
	}
	public void setcContent(String cContent) {
		this.cContent = cContent;
	}
	public String gettTime() {
		return tTime;
	}
	public void settTime(String tTime) {
		this.tTime = tTime;
	}
}
