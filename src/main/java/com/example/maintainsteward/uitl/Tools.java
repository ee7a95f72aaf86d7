/*
 * Static helpers for toasts, phone-number checks, the version code, day lists, two-digit padding,
 * a WeChat check and number parsing.
 */
package com.example.maintainsteward.uitl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class Tools {

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 手机号 */
	public static boolean isMobileNO(String phone) {
		// matches requires the whole string to match, 11 digits starting with 1 and then 3 to 9:
		// "13812345678" passes and "12812345678" fails.
		return phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isMobile(String phone) {
		return isMobileNO(phone);
	}

	/** 固定电话, 如 02988888888 或 029-88888888 */
	public static boolean isPhone(String phone) {
		return phone.matches("0\\d{2,3}-?\\d{7,8}");
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package cannot be found.
			return 0;
		}
	}

	public static String getTime() {
		return DateUtil.getTime();
	}

	/** 某年某月的日 "1".."28/29/30/31" */
	public static List<String> getDays(String year, String month) {
		int y = Integer.parseInt(year);
		int m = Integer.parseInt(month);
		int count = 31;
		if (m == 2) {
			// Leap when divisible by 4 but not by 100, or divisible by 400; a year divisible by
			// 100 but not by 400 gets 28.
			count = (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 29 : 28;
		} else if (m == 4 || m == 6 || m == 9 || m == 11) {
			count = 30;
		}
		List<String> days = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			days.add(String.valueOf(i));
		}
		return days;
	}

	/** 补足两位, 如 5 -> "05" */
	public static String doubleTime(int time) {
		return time < 10 ? "0" + time : String.valueOf(time);
	}

	public static boolean isWXAppInstalledAndSupported(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// True only when WeChat is installed and also supports the SDK's API.
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	public static double StringToDouble(String value) {
		// Throws NumberFormatException for text that is not a number.
		return Double.parseDouble(value);
	}
}
