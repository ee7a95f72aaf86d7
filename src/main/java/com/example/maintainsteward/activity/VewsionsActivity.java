/*
 * Shows the version information screen. It sets the layout, registers with MyApplication, puts up
 * a back arrow and a title, and finishes when the back arrow is tapped.
 */
package com.example.maintainsteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;

/** 
 * @desc 当前版本
 */
public class VewsionsActivity extends BaseActivity {

	private ImageView leftbtn;
	private TextView heartTitile;
	private ImageView rightbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vewsions);
		MyApplication.instance.addActivities(this);
		inview();
	}

	/**
	 * Only delegates to persononset, which sets up the header bar.
	 */
	private void inview() {
		persononset();
	}

	private void persononset() {
		leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		// The activity itself is the click listener. onClick finishes it for the back arrow and
		// ignores all other ids.
		leftbtn.setOnClickListener(this);

		heartTitile = (TextView) findViewById(R.id.center_text);
		heartTitile.setText("版本信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_img:
				finish();
				break;
		}
	}
}
