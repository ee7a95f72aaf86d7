/*
 * checkUpdate always shows the dialog and compares no versions; the version name, notes and URL
 * all come from MyApplication. Accepting it downloads the file asynchronously, and on success the
 * file goes to installApk.
 */
package com.example.maintainsteward.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * 版本更新：提示服务器公布的新版本(存于 MyApplication)，下载并安装
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
		final MyApplication app = MyApplication.getInstance();
		new AlertDialog.Builder(mContext).setTitle("发现新版本 " + app.getVersionName())
				.setMessage(app.getUpdateInfo())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(app.getDownloadUrl());
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void downloadApk(String url) {
		// The progress dialog is dismissed on both success and failure.
		final ProgressDialog progress = ProgressDialog.show(mContext, null, "正在下载...");
		// The file name is fixed, so each download replaces the previous one in the cache
		// directory.
		File apk = new File(mContext.getCacheDir(), "update.apk");
		HttpUtil.getClient().get(url, new FileAsyncHttpResponseHandler(apk) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				progress.dismiss();
				installApk(file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				progress.dismiss();
				AppUtils.showInfo(mContext, "下载失败");
			}
		});
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type makes the system open the file with its package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
