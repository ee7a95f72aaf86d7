/*
 * Shows a server page in a WebView, picked by the "typeid" extra of the launching Intent, under a
 * header whose back image finishes the activity. onCreate reads the extras, then inview() finds
 * the header views, then WebLoadMesage() sets the header text and builds the URL. WebLoadMesage()
 * must run after inview() because it writes to heartTitile, which only persononset() assigns.
 */
package com.example.maintainsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.uitl.GlobalConsts;

public class WebShowActivity extends BaseActivity{
  private  ImageView leftbtn;
  private int num=0;
  private int messageTypeid=0;
  private String messageTitle="";
   private TextView heartTitile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_show);
		MyApplication.instance.addActivities(this);	
		Intent intent=this.getIntent();
		// "id" is used only for typeid 1, where it becomes the infoid query value; a missing extra
		// gives 0.
		num=intent.getIntExtra("id", 0);
		messageTypeid=intent.getIntExtra("typeid", 0);
		messageTitle=intent.getStringExtra("title");
		inview();
		WebLoadMesage();
	}
	private void inview(){
		persononset();
	}
	
	private void persononset(){
		leftbtn=(ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		// The activity itself is the listener; onClick below finishes when the back image is
		// tapped.
		leftbtn.setOnClickListener(this);
		heartTitile=(TextView) findViewById(R.id.center_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		}
	}

	public void WebLoadMesage() {
			String Urls="";
		// Each typeid from 1 to 6 picks a header text and a fixed page; typeid 3, for example,
		// loads BASEURL + "WebAPP/Appweb.aspx?MenuID=31".
		if(messageTypeid==1){
			heartTitile.setText("详细信息");
			Urls=GlobalConsts.BASEURL + "WebAPP/Appweb.aspx?infoid="+num;
		}
		else if(messageTypeid==2){
			heartTitile.setText("注册协议");
			Urls=GlobalConsts.BASEURL + "WebAPP/Appweb.aspx?MenuID=23&type=1";
		}
		else if(messageTypeid==3){
			heartTitile.setText("服务承诺");
			Urls=GlobalConsts.BASEURL + "WebAPP/Appweb.aspx?MenuID=31";
		}
		else if(messageTypeid==4){
			heartTitile.setText("用户指导");
			Urls=GlobalConsts.BASEURL+"WebAPP/Appweb.aspx?MenuID=20&type=1";
		}
		else if(messageTypeid==5){
			heartTitile.setText("版本信息");
			Urls=GlobalConsts.BASEURL+"WebAPP/Appweb.aspx?MenuID=22&type=1";
		}
		else if(messageTypeid==6){
			heartTitile.setText("自检自修");
			Urls=GlobalConsts.BASEURL+"WebAPP/Appweb.aspx?MenuID=32";
		}

		// Any other typeid, including the default 0 when the extra is absent, leaves Urls as the
		// initial empty literal and the header text unchanged.
		WebView healthweb = (WebView) findViewById(R.id.messagewenb_web);
        //支持javascript
		healthweb.getSettings().setJavaScriptEnabled(true);
		// 不支持缩放
		healthweb.getSettings().setSupportZoom(false);
		// 不显示缩放工具
		healthweb.getSettings().setBuiltInZoomControls(false);
		// 不使用宽视口
		healthweb.getSettings().setUseWideViewPort(false);
		//自适应屏幕
		healthweb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// SINGLE_COLUMN together with overview mode and no wide viewport fits the page to the
		// screen width, with zoom turned off.
		healthweb.getSettings().setLoadWithOverviewMode(true);
		// When no branch matched, nothing is loaded and the WebView stays blank.
		if(Urls!=null&&Urls!=""){
			healthweb.loadUrl(Urls);
		}
	}
}
