/*
 * onStartCommand returns START_STICKY, and onBind returns null, so the service can only be started
 * and cannot be bound.
 */
package com.example.maintainsteward.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 守护服务：被系统回收后自动重启，保持应用进程(接收推送)
 */
public class GuardService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
