/*
 * Application object that starts before any screen. It publishes itself and the user-info
 * preferences through static fields, lets a system property replace the server base address,
 * starts the image loader and the chat UI, and listens for connectivity changes. It also keeps a
 * list of opened activities so they can all be closed together. It carries order-draft values
 * (dispatch mode, worker, address, city) and version-update details that screens set and read
 * through getters and setters.
 */
package com.example.maintainsteward;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.NetBroadcastReceiver;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	public static MyApplication instance;
	/** 用户信息(user_id、channel_id、im) **/
	public static SharedPreferences editor;
	/** 个推 clientid **/
	public static String channel_id;

	private List<Activity> activities = new ArrayList<Activity>();

	/** 1：发布给周边工人 0：指定工人 workerId **/
	private int state;
	private int workerId;
	private String workerName;
	private String address;
	private String city;
	/** 周边工人的id集合 **/
	private String workIds;

	/** 版本更新信息 **/
	private String downloadUrl;
	private String versionName;
	private int versionCode;
	private String updateInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, because screens read MyApplication.instance and MyApplication.editor
		// directly, and this runs before any of them is created.
		instance = this;
		editor = getSharedPreferences(GlobalConsts.FILE_USER_INFO, MODE_PRIVATE);
		// 服务器地址可由系统属性 server.url 指定
		String serverUrl = System.getProperty("server.url");
		// Only when the property is set; the web-service URL is then rebuilt from it, so a base of
		// X/ gives X/Webservice/, which means the base needs its trailing slash.
		if (serverUrl != null) {
			GlobalConsts.BASEURL = serverUrl;
			GlobalConsts.URL = GlobalConsts.BASEURL + "Webservice/";
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EaseUI.getInstance().init(this, new EMOptions());
		// The receiver is registered on the application context, so it stays registered for the
		// life of the process.
		registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivities(Activity activity) {
		activities.add(activity);
	}

	/** 关闭所有界面 **/
	public void finishActivity() {
		// Finishes each activity that registered itself through addActivities, in the order they
		// were added.
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getWorkerId() {
		return workerId;
	}
	public void setWorkerId(int workerId) {
		this.workerId = workerId;
	}
	public String getWorkerName() {
		return workerName;
	}
	public void setWorkerName(String workerName) {
		this.workerName = workerName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setWorkIds(String workIds) {
		this.workIds = workIds;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}
}
