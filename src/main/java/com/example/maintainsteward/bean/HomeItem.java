/*
 * Mutable item model used for grid and list entries, carrying a title, two image ids, an image
 * URL, a type id and three boolean flags. Its four constructors fill different fields, and
 * everything else is set through getters and setters.
 */
package com.example.maintainsteward.bean;

/**
 * 数据模型类
 */
public class HomeItem {
	private int mImgid;//显示的图片ID
	private String title;//显示标题内容
	private boolean isMore;// 显示右边箭头＞
	private String imageUrl;//图片网络地址
	private int localImageResourceId;// 显示的图片
	private boolean isChoose;// 判断是否选中
	/**
	 * Separate from isChoose; each flag has its own accessor pair.
	 */
	private boolean isChecked;
	/**
	 * Set only by setTypeId; no constructor fills it.
	 */
	private int    typeId; 
	public boolean isMore() {
		return isMore;
	}
	
	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Fills localImageResourceId, leaving mImgid at zero.
	 */
	public HomeItem(int localImageResourceId, String title,
					boolean isMore) {
		super();
		this.localImageResourceId = localImageResourceId;
		this.title = title;
		this.isMore = isMore;
	}
	/**
	 * Fills mImgid, leaving localImageResourceId at zero.
	 */
	public HomeItem(String title, int mImgid) {
		super();
		this.mImgid = mImgid;
		this.title = title;
	}

	/**
	 * WorkerAdapter uses this form and then sets only the title for each split type.
	 */
	public HomeItem() {
		super();
	}

	/**
	 * The third argument is stored in mImgid, so getmImgid returns the category id for items built
	 * this way.
	 */
	public HomeItem(String imageUrl, String title, int categoryId) {
		super();
		this.imageUrl = imageUrl;
		this.mImgid = categoryId;
		this.title = title;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean choose) {
		isChoose = choose;
	}

	public int getmImgid() {
		return mImgid;
	}

	public void setmImgid(int mImgid) {
		this.mImgid = mImgid;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getLocalImageResourceId() {
		return localImageResourceId;
	}
	public void setLocalImageResourceId(int localImageResourceId) {
		this.localImageResourceId = localImageResourceId;
	}
}
