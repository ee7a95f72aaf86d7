/*
 * file Uris return their own path. External-storage documents are rebuilt from the storage root.
 * Media documents and all other Uris are resolved by querying the DATA column.
 */
package com.example.maintainsteward.uitl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class ImageUtil {

	/** 相册返回的Uri转为图片文件路径(含4.4以后的文档Uri) */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids have the form "type:rest": for "primary:DCIM/a.jpg", split[1] is
			// "DCIM/a.jpg".
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			// 媒体库文档, id为 "image:编号"
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// For other documents, the part after the colon is matched against _ID in the external
			// images table.
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[] { split[1] };
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		// null when the query returns no cursor or no rows.
		return path;
	}
}
