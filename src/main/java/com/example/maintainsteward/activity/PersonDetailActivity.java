/*
 * Profile screen filled entirely from Intent extras. Tapping the nickname or phone row opens that
 * row's edit screen. Those edits come back as broadcasts, which this screen listens for between
 * onCreate and onDestroy and copies into the name or phone text.
 */
package com.example.maintainsteward.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人资料：头像、昵称、手机号、性别、生日；昵称和手机号可修改，修改成功的广播回来后更新显示。
 */
public class PersonDetailActivity extends BaseActivity {

	private TextView nameText;
	private TextView phoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		MyApplication.instance.addActivities(this);
		Intent intent = getIntent();
		ImageLoader.getInstance().displayImage(intent.getStringExtra("icon"),
				(ImageView) findViewById(R.id.iv_selfphoto), ImageLoaderOptionUtil.getImageDisplayOption("moren_fang"));
		nameText = (TextView) findViewById(R.id.tv_myself_name);
		nameText.setText(intent.getStringExtra("name"));
		phoneText = (TextView) findViewById(R.id.tv_myself_phone);
		phoneText.setText(intent.getStringExtra("phone"));
		// Gender 1 shows 男, 2 shows 女, and any other value, including a missing extra (0), shows
		// nothing.
		int gender = intent.getIntExtra("gender", 0);
		((TextView) findViewById(R.id.tv_gender)).setText(gender == 1 ? "男" : gender == 2 ? "女" : "");
		((TextView) findViewById(R.id.tv_birthday)).setText(intent.getStringExtra("birthday"));
		findViewById(R.id.ll_nickname).setOnClickListener(this);
		findViewById(R.id.ll_phone).setOnClickListener(this);
		ImageView leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		((TextView) findViewById(R.id.center_text)).setText("个人资料");
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_name.broadcast.action");
		filter.addAction("update_phone.broadcast.action");
		// Registered only after nameText and phoneText are assigned, since the receiver writes to
		// them; the receiver field itself is set at construction, before onCreate runs.
		registerReceiver(mBroadcastReceiver, filter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("update_name.broadcast.action".equals(intent.getAction())) {
				nameText.setText(intent.getStringExtra("new_name"));
			} else {
				phoneText.setText(intent.getStringExtra("new_phone"));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.ll_nickname:
			GoActivity(NickNameActivity.class);
			break;
		case R.id.ll_phone:
			GoActivity(EditPhoneActivity.class);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the screen.
		unregisterReceiver(mBroadcastReceiver);
	}
}
