/*
 * Shows an order-details screen whose title bar uses the heat text and heatbg background colours.
 * The back arrow closes it. The cancel button only shows the "订单取消成功" message and then closes the
 * screen.
 */
package com.example.maintainsteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.uitl.AppUtils;

public class OrderdetailsActivity extends BaseActivity {

	private TextView heartTitile;
	private ImageView leftbtn;
	private RelativeLayout liea ;
	private ImageView rightbtn;
	private Button quxiao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		MyApplication.instance.addActivities(this);
		inview();
	}
	private void inview(){
		persononset();
		quxiao=(Button) findViewById(R.id.btn_cancel_roer);
		quxiao.setOnClickListener(this);
	}
	private void persononset() {
		leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return2);
		leftbtn.setOnClickListener(this);
		leftbtn.setVisibility(View.VISIBLE);
		heartTitile = (TextView) findViewById(R.id.center_text);
		heartTitile.setText("订单详情");
		liea=(RelativeLayout) findViewById(R.id.title_top);
		// The title colours are set here, after the views are bound, which overrides the layout's
		// own colours for this screen.
		heartTitile.setTextColor(getResources().getColor(R.color.heat));
		liea.setBackgroundColor(getResources().getColor(R.color.heatbg));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.btn_cancel_roer:
			// The message is shown before finish, so it stays visible on the screen below.
			AppUtils.showInfo(OrderdetailsActivity.this, "订单取消成功");
			finish();
			break;
		}
	}
}
