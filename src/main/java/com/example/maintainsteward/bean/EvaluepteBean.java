/*
 * Plain holder for one evaluation: the comment and order ids, the order code, grade, creation
 * time, text and images. The two ids can only be set, while the other fields have both a getter
 * and a setter.
 */
package com.example.maintainsteward.bean;

/**
 * 评价
 */
public class EvaluepteBean {

	private int commentId;
	private int orderId;
	private String orderCode;
	private int grade;
	/**
	 * The creation time stays as the text it was given; nothing here parses it.
	 */
	private String createTime;
	private String content;
	/** 图片地址，逗号分隔 **/
	private String image;

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
