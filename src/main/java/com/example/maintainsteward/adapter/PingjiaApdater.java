package com.example.maintainsteward.adapter;

import android.content.Context;

import com.example.maintainsteward.bean.HomeItem;

import java.util.List;

/**
 * A worker's impression tags, one per cell.
 */
public class PingjiaApdater extends WorkTypeApdater {

	public PingjiaApdater(Context context, List<HomeItem> list) {
		super(context, list);
	}
}
