/*
 * Compresses the bitmap into an in-memory stream at JPEG quality 100, the highest, then
 * Base64-encodes those bytes into one string.
 */
package com.example.maintainsteward.uitl;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/** 图片转为base64字符串(JPEG, 不换行) */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
