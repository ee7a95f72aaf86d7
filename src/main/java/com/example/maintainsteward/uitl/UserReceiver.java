/*
 * Handles broadcasts from a push service. A payload message is decoded as JSON, and its MsgType
 * decides whether to open an order screen, notify GlobelController, log the user out or send a
 * refresh broadcast. A client-id message stores the id both in MyApplication and in saved
 * preferences. For many message types, isTopActivity decides whether to start
 * OrserverProceedActivity or WaitOrderManagerActivity, or to leave alone or notify the screen
 * already showing.
 */
package com.example.maintainsteward.uitl;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.maintainsteward.GlobelController;
import com.example.maintainsteward.LoginActiviy;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.OrserverProceedActivity;
import com.example.maintainsteward.activity.WaitOrderManagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		
		// An "action" missing from the extras reads as 0 and falls through to default, so nothing
		// happens.
		switch (bundle.getInt("action")) {
		case 10001: // 透传消息
	
			
			byte[] payload = intent.getByteArrayExtra("payload");
			if (payload != null) {
				try {
					// The bytes are decoded with the platform default charset. The JSON must carry
					// a string MsgType and an integer OrderID; otherwise the JSONException is only
					// printed and the message is dropped.
					String data = new String(payload);
					JSONObject jsondata = new JSONObject(data);
					String MsgType = jsondata.getString("MsgType");
					int OrderID = jsondata.getInt("OrderID");
					// Screen-opening branches start the activity with FLAG_ACTIVITY_NEW_TASK,
					// because a receiver's context has no activity stack, and they do so only when
					// that screen is not already on top.
					if (MsgType.equals("Notifijiedan")) {//收到接单
						if(!isTopActivity(context,OrserverProceedActivity.class)){
						Intent mIntent = new Intent(context,
								OrserverProceedActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.putExtra("orderid", OrderID);
						context.startActivity(mIntent);
						}
					}else if (MsgType.equals("Informedbysingle")) {//广播接单
						// The broadcast-style types only notify GlobelController with the order id
						// and open nothing.
						GlobelController.getInstance().notifyOrderGet(OrderID);
					}else if (MsgType.equals("Notifivipdeleteorder")) {//取消订单
						Tools.toast(context, context.getResources().getString(R.string.cancel_order));
						
							if(!isTopActivity(context,WaitOrderManagerActivity.class)){
							Intent mIntent = new Intent(context, WaitOrderManagerActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("orderid", OrderID);
							context.startActivity(mIntent);
							}
					}else if (MsgType.equals("quxiaoorder")) {//取消订单广播
						GlobelController.getInstance().notifyOrderCancel(OrderID);
					}else if (MsgType.equals("Notifigodown")) {//收到准备
						if(!isTopActivity(context,OrserverProceedActivity.class)){
							Intent mIntent = new Intent(context,
									OrserverProceedActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("orderid", OrderID);
							context.startActivity(mIntent);
							}
					}else if (MsgType.equals("woekergoto")) {//广播准备
						GlobelController.getInstance().notifyWorkerArrived(OrderID);
					}else if (MsgType.equals("NotifiSubmittedsuccessfully")) {//收到预估费
						if(!isTopActivity(context,OrserverProceedActivity.class)){
							Intent mIntent = new Intent(context,
									OrserverProceedActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("orderid", OrderID);
							context.startActivity(mIntent);
							}
					}else if (MsgType.equals("Submittedsuccessfully")) {//广播预估费
						GlobelController.getInstance().notifySubmitServiceFee(OrderID);
					}else if (MsgType.equals("Notifistartfuwu")) {//收到开始服务
						if(!isTopActivity(context,OrserverProceedActivity.class)){
							Intent mIntent = new Intent(context,
									OrserverProceedActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("orderid", OrderID);
							context.startActivity(mIntent);
							}
					}else if (MsgType.equals("Notifiendfuwu")) {//收到结束服务
						// Unlike the branches above, an OrserverProceedActivity already on top is
						// notified through GlobelController instead of being left alone; otherwise
						// it is started with the order id.
						if(isTopActivity(context,OrserverProceedActivity.class)){
							GlobelController.getInstance().notifyOrderStop(OrderID);
						}else{
							Intent mIntent = new Intent(context,OrserverProceedActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("orderid", OrderID);
							context.startActivity(mIntent);
							}
						
					}else if (MsgType.equals("startfuwu")) {//广播开始服务
						GlobelController.getInstance().notifyOrderService(OrderID);
					}else if (MsgType.equals("endfuwu")) {//广播结束服务
						GlobelController.getInstance().notifyOrderStop(OrderID);
					}else if (MsgType.equals("Notifiviporderbjxx")) {//收到后台处理中
						
						// This branch takes the same two routes as the end-of-service one, but
						// sends a different GlobelController notification.
						if(isTopActivity(context,OrserverProceedActivity.class)){
							GlobelController.getInstance().notifyBackgroundOrder(OrderID);
						}else{
							Intent mIntent = new Intent(context,OrserverProceedActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("orderid", OrderID);
							context.startActivity(mIntent);
							}
						
					}else if (MsgType.equals("Notifivipxtnew")) {//收到管理员更新信息
						if(isTopActivity(context,OrserverProceedActivity.class)){
							GlobelController.getInstance().notifysystemtongzhi(OrderID);
						}else{
							Intent mIntent = new Intent(context,OrserverProceedActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.putExtra("orderid", OrderID);
							context.startActivity(mIntent);
							}
						
					}else if (MsgType.equals("Customerservice")) {//收到管理员广播 
						// Sends an app-wide broadcast carrying OrderID under both extras, then
						// also notifies GlobelController.
						Intent broadcastIntent = new Intent("refesh.broadcast.action"); 
						broadcastIntent.putExtra("guangboid", OrderID);
						broadcastIntent.putExtra("orderid", OrderID);
						context.sendBroadcast(broadcastIntent);
						GlobelController.getInstance().notifysystemtongzhi(OrderID);
						
					}else if (MsgType.equals("anotherplace")) {//用户在其他地方登录
						// Shows the message, finishes the app's activities and clears every stored
						// preference, including the client id saved in the client-id branch, then
						// opens the login screen in a new task.
						AppUtils.showInfo(context, "您的账号已在其他设备登录");
						//退出应用并清除用户信息
						MyApplication.instance.finishActivity();
						MyApplication.editor.edit().clear().commit();
						Intent loginIntent = new Intent(context, LoginActiviy.class);//登录页	
						loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(loginIntent);
					}else if (MsgType.equals("workerquxiao")) {//师傅取消订单
						// These two cancel types start the screen without an orderid extra.
						if(!isTopActivity(context,OrserverProceedActivity.class)){
						Intent mIntent = new Intent(context,
								OrserverProceedActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mIntent);
						}
					} else if (MsgType.equals("Notifiworkerquxiao")) {//师傅取消订单
						if(!isTopActivity(context,OrserverProceedActivity.class)){
							Intent mIntent = new Intent(context,
									OrserverProceedActivity.class);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(mIntent);
							}
					}

					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			
			// The id is kept in memory and also committed to preferences.
			MyApplication.channel_id = cid;
			MyApplication.editor.edit().putString("channel_id", cid).commit();
			break;
		default:
			break;
		}
	}
	/**
     * 判断某一Activity 是否为前台Activity
     * context
     * cls
     * @return
     */
    private boolean isTopActivity(Context context,Class<?> cls){
        // Only the top activity of the topmost task is checked.
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        Log.d("TAG", "isTopActivity = " + cn.getClassName());
        // The match uses contains rather than equals, so a top activity whose full class name
        // merely contains cls's name also counts as on top.
        if (cn.getClassName().contains(cls.getName())) {
            isTop = true;
        }
        Log.d("TAG", "isTop = " + isTop);
        return isTop;
    }

}
