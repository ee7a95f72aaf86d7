/*
 * Holds a display name and an icon resource id in public fields.
 */
package com.example.maintainsteward.bean;

public class HeaderViewBean {
	
	public HeaderViewBean(String name, int iconRes) {
		super();
		this.name = name;
		this.iconRes = iconRes;
	}
	public String name; 
    public int iconRes;
}
