/*
 * Shows a static screen titled 我的消息 from activity_my_out_voucher, with no data loading. onCreate
 * registers the activity with MyApplication and sets up the header.
 */
package com.example.maintainsteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;

public class MyOutVoucherActivity extends BaseActivity{
	 private TextView heartTitile;
	 private ImageView leftbtn;
	 private ImageView rightbtn;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_my_out_voucher);
		 MyApplication.instance.addActivities(this);
		 inview();
		 }
		 
	 private void inview(){
	     persononset();
		 }
	 private void persononset(){
		 leftbtn=(ImageView)findViewById(R.id.left_img);
		 leftbtn.setImageResource(R.mipmap.return_icon);
		 leftbtn.setOnClickListener(this);
		 // The back image is given its icon and click listener but is set INVISIBLE, which hides
		 // it while keeping its space in the header.
		 leftbtn.setVisibility(View.INVISIBLE);
	     heartTitile=(TextView) findViewById(R.id.center_text);
		 heartTitile.setText("我的消息");
		 }
	 @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_img:
			finish();
			break;
		}
	}
	 }
