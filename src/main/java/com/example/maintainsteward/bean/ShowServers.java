/*
 * Read-only holder filled by one of two constructors. The four-argument one is for hot news and
 * leaves price null; the three-argument one is for service items and leaves image and content
 * null.
 */
package com.example.maintainsteward.bean;

/**
 * 服务项目：热门资讯(图片、标题、简介)或二级服务(名称、单价)
 */
public class ShowServers {

	private String iImage;
	private String title;
	private String cContent;
	private String price;
	private int iId;

	public ShowServers(String image, String title, String content, int id) {
		this.iImage = image;
		this.title = title;
		this.cContent = content;
		this.iId = id;
	}

	public ShowServers(String title, String price, int id) {
		this.title = title;
		this.price = price;
		this.iId = id;
	}

	public String getiImage() {
		return iImage;
	}
	public String getTitle() {
		return title;
	}
	public String getcContent() {
		return cContent;
	}
	public String getPrice() {
		return price;
	}
	public int getiId() {
		return iId;
	}
}
