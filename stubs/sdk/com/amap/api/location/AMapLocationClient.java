package com.amap.api.location;

import java.io.InputStream;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location SDK: there is no device position here, so each fix is read from
 * amap-location.json on the classpath and delivered on the main thread.
 */
public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			// The next fix is planned first, so the listener may stop or restart location.
			if (!option.isOnceLocation()) {
				handler.postDelayed(this, option.getInterval());
			}
			listener.onLocationChanged(readLocation());
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stopLocation() {
		handler.removeCallbacks(fix);
	}

	public void onDestroy() {
		stopLocation();
	}

	private AMapLocation readLocation() {
		try {
			InputStream in = getClass().getClassLoader().getResourceAsStream("amap-location.json");
			JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			return new AMapLocation(json.getDouble("latitude"), json.getDouble("longitude"),
					json.getString("address"), json.getString("city"), json.getString("district"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
