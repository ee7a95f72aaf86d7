package com.example.maintainsteward.ui;

/**
 * A home banner: image URL and the id of the article it opens.
 */
public class Banner {
	private String image;
	private int id;

	public Banner(String image, int id) {
		this.image = image;
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public int getId() {
		return id;
	}
}
