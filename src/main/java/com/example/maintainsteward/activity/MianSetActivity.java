/*
 * Shows a settings screen with the app's installed version name, a guide entry and an update
 * check, all handled by the one onClick that the views are wired to through BaseActivity. Creating
 * the activity registers it with MyApplication, fills the version label and wires the back, guide
 * and update views. Tapping the update row posts the installed version code to the server. The
 * reply either stores the new release details in MyApplication and hands off to UpdateManager, or
 * shows a notice that the app is already current.
 */
package com.example.maintainsteward.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.Tools;
import com.example.maintainsteward.update.UpdateManager;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MianSetActivity extends BaseActivity{
	 private TextView heartTitile;
	 private ImageView leftbtn;
	 private ImageView rightbtn;
	 private TextView version ;
	 private LinearLayout zhidao;
	 private LinearLayout gengxin;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_mian_set);
		 MyApplication.instance.addActivities(this);
		 inview();
		 }
		 
	 private void inview(){
		 version=(TextView)findViewById(R.id.version);
		 try {
			// The label is the versionName followed by 版本. If the package lookup throws, the
			// exception is only printed and the label keeps whatever text the layout gives it.
			version.setText(getVersionName(this)+"版本");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 zhidao=(LinearLayout) findViewById(R.id.zhidao_set);
		 zhidao.setOnClickListener(this);
		 gengxin=(LinearLayout) findViewById(R.id.gengxin_set);
		 gengxin.setOnClickListener(this);
	     persononset();
		 }
	 private void persononset(){
		 leftbtn=(ImageView)findViewById(R.id.left_img);
		 leftbtn.setImageResource(R.mipmap.return_icon);
		 leftbtn.setOnClickListener(this);
		 leftbtn.setVisibility(View.VISIBLE);
	     heartTitile=(TextView) findViewById(R.id.center_text);
		 heartTitile.setText("设置");
		 }
	 
	 /**
	  * Sends type 0 with the installed version code from Tools, and the handler branches on the
	  * returned state. Any other state, or a missing JSON field, leaves the screen unchanged apart
	  * from whatever the base handler does.
	  */
	 public void updateVersion() {
			RequestParams params = new RequestParams();
			params.put("type", 0);
			params.put("banbennum", Tools.getVersionCode(this));
			HttpUtil.post("getupdate", HttpUtil.PUBLIC_URL_TYPE, params,
					new MyJsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(int httpcode, Header[] headers,
								JSONObject response) {
							super.onSuccess(httpcode, headers, response);
							try {
								int state = response.getInt("state");
								switch (state) {
								case 1:
									// All four release fields are stored on the application before
									// UpdateManager is created, so checkUpdate runs with them
									// already in place. A missing field throws JSONException,
									// which stops the branch before the check.
									MyApplication.getInstance().setDownloadUrl(response.getString("url"));
									MyApplication.getInstance().setVersionName(response.getString("banbenname"));
									MyApplication.getInstance().setVersionCode(response.getInt("banbennum"));
									MyApplication.getInstance().setUpdateInfo(response.getString("miaoshu"));
									UpdateManager update=new UpdateManager(MianSetActivity.this);
									update.checkUpdate();
									break;
								case 2:
									AppUtils.showInfo(MianSetActivity.this, "已经是最新版本！");
									break;
								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	 /**
	  * Looks up this app's own package with no extra flags and returns its versionName. A
	  * NameNotFoundException is passed on to the caller, which catches it in inview.
	  */
	 private String getVersionName(Context context) throws PackageManager.NameNotFoundException {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// 按当前应用的包名获取包信息
			PackageInfo packInfo = packageManager.getPackageInfo(context
					.getPackageName(), 0);
			return packInfo.versionName;
		}
	 @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_img:
			finish();
			break;
		case R.id.zhidao_set:
			// Opens the guide page in WebShowActivity, passing typeid 4, id 0 and the title as
			// extras.
			Intent intent = new Intent(this, WebShowActivity.class);
			intent.putExtra("typeid", 4);
			intent.putExtra("id", 0);
			intent.putExtra("title", "用户指导");
			startActivity(intent);
			break;
		case R.id.gengxin_set:
			updateVersion();
			break;
		}
	}
	 }
