package com.example.maintainsteward.adapter;

import android.content.Context;

import com.example.maintainsteward.bean.HomeItem;

import java.util.List;

/**
 * Trade names in the small grid of a worker row.
 */
public class WorkTypeApdater2 extends WorkTypeApdater {

	public WorkTypeApdater2(Context context, List<HomeItem> list) {
		super(context, list);
	}
}
