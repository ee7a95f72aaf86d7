/*
 * Screen for tipping a worker. The worker id comes from the launching intent, and three radio
 * options pick an amount of 10, 20 or 30. The button posts the tip to the dashang endpoint. The
 * progress dialog is built in onCreate before the views are wired, because submitDashangWorker
 * shows and dismisses it. The server's state field decides whether the screen closes after the
 * reply.
 */
package com.example.maintainsteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.ui.CustomProgressDialog;
import com.example.maintainsteward.ui.TitleBarPopupWindow;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.NoDoubleClickListener;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DaShangActivity extends BaseActivity {
	private ImageView leftbtn;
	private ImageView rightbtn;
	private RadioGroup radion;
	private RadioButton radio1,radio2,radio3;
	/**
	 * jieguo is the chosen option number, from 1 to 3, and jine is the matching amount. Their
	 * starting values equal the first option's.
	 */
	private int jieguo=1;
	private Button dashang;
	private TextView heartTitile;
	private RelativeLayout liea;
	/**
	 * Stays 0 when the intent has no workerid extra, and this blocks submission.
	 */
	private int workerid=0;
	private float jine=10;
	private CustomProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_shang);
		MyApplication.instance.addActivities(this);
		workerid=getIntent().getIntExtra("workerid", 0);
		dialog = new CustomProgressDialog(this).createDialog(this);
		inview();
	}
	
	private void inview() {
		radion=(RadioGroup) findViewById(R.id.radiogroup1);
		radio1=(RadioButton) findViewById(R.id.dashang_radioButton1);
		radio2=(RadioButton) findViewById(R.id.dashang_radioButton2);
		radio3=(RadioButton) findViewById(R.id.dashang_radioButton3);
		radion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Example: checking radio2 sets jine to 20 and jieguo to 2. An id that matches
				// none of the three leaves both unchanged.
				if (checkedId == radio1.getId()) {
					jieguo=1;
					jine=10;
				}else if (checkedId == radio2.getId()) {
					jine=20;
					jieguo=2;
				}else if (checkedId == radio3.getId()) {
					jine=30;
					jieguo=3;
				}
			}
		});
		dashang=(Button) findViewById(R.id.btn_login_dashang);
		dashang.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			protected void onNoDoubleClick(View v) {
				// Submits only for a positive worker id; otherwise the tap does nothing.
				if (workerid>0) {
					try {
						submitDashangWorker();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		persononset();
	}
	
	private void persononset() {
		leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.hclose);
		// The back image routes to this class's onClick, which finishes the activity.
		leftbtn.setOnClickListener(this);
		leftbtn.setVisibility(View.VISIBLE);

		rightbtn = (ImageView) findViewById(R.id.right_img);
		rightbtn.setImageResource(R.mipmap.gray);
		rightbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TitleBarPopupWindow titleBarPopupWindow = new TitleBarPopupWindow(DaShangActivity.this);
				titleBarPopupWindow.showPopupWindow(rightbtn);
			}
		});
		rightbtn.setVisibility(View.VISIBLE);
		heartTitile = (TextView) findViewById(R.id.center_text);
        heartTitile.setText("打赏工人");
        liea=(RelativeLayout) findViewById(R.id.title_top);
        heartTitile.setTextColor(getResources().getColor(R.color.heat));
        liea.setBackgroundColor(getResources().getColor(R.color.heatbg));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		default:
			break;
		}
	}

	public void submitDashangWorker() throws JSONException{
		dialog.setMessage("正在打赏工人...");
		dialog.show();
		RequestParams params = new RequestParams();
		// The payer id is read from MyApplication.editor under user_id and defaults to 0.
		params.add("vipid",""+MyApplication.editor.getInt("user_id", 0));
		params.add("workerid",""+workerid);
		// The float amount is joined as text, so 20f is sent as "20.0".
		params.add("moneynum",""+jine);
		HttpUtil.post("dashang",HttpUtil.USER_URL_TYPE,params, new MyJsonHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				try {
					// State 2 shows msg and closes the screen. State 1 and any other value only
					// dismiss the dialog and show msg, so the user stays here.
					if (response.getInt("state") == 2) {
						AppUtils.showInfo(DaShangActivity.this, response.getString("msg"));
						dialog.dismiss();
						DaShangActivity.this.finish();
					}else if (response.getInt("state") == 1) {
						dialog.dismiss();
						AppUtils.showInfo(DaShangActivity.this, response.getString("msg"));
					}else {
						dialog.dismiss();
						AppUtils.showInfo(DaShangActivity.this, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
				// The handler base class's onSuccess runs after the reply is handled.
				super.onSuccess(statusCode, headers, response);
			}


		});
	}
}
