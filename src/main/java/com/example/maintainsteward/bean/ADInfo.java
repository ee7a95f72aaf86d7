/*
 * Plain holder for one carousel entry: an id, a URL and content text, all strings, each with a
 * getter and setter.
 */
package com.example.maintainsteward.bean;

/**
 * 轮播图信息
 */
public class ADInfo {

	private String id;
	private String url;
	private String content;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
