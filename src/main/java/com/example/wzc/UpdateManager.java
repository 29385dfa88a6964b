/*
 * Checks for a newer build on a background thread and, if one is found, asks the user on the main
 * thread before downloading on a second thread and opening the system installer. apkUrl is written
 * by the check thread and read later by the download thread, so downloadApk relies on
 * checkUpdateInfo having run first. mHandler carries every UI step back to the main looper.
 */
package com.example.wzc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * 检查软件更新: reads the newest versionCode and the package's URL from the server's version
 * page; when it is newer than this app's, a dialog offers the download, which is saved under
 * Cons.outpath and handed to the installer.
 */
public class UpdateManager {
	private Context mContext;
	private String apkUrl = "";
	/**
	 * Bound to the main looper rather than the caller's thread, so the dialog, the toast and the
	 * install intent all run on the UI thread whichever worker posts them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo() {
		new Thread() {
			public void run() {
				// Starts empty so that a failed fetch still leaves a string to parse below instead
				// of null.
				String html = "";
				try {
					html = Caiji.getHtmlNocache(Cons.domain + "version.jsp");
				} catch (Exception e) {
					e.printStackTrace();
				}
				int newest = Func.stringtoint(MyStr.getFromTo(html, "{versioncode-begin}", "{versioncode-end}"));
				apkUrl = MyStr.getFromTo(html, "{url-begin}", "{url-end}");
				// Only a strictly higher server code prompts; an equal code shows nothing, and if
				// this package's info cannot be read its code counts as 0.
				if (newest > getVersionCode()) {
					mHandler.post(new Runnable() {
						public void run() {
							showNoticeDialog();
						}
					});
				}
			}
		}.start();
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage("有最新的软件包，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void downloadApk() {
		// The file name never changes, so each download writes over the previous one in
		// Cons.outpath.
		final File apkFile = new File(Cons.outpath, "wzc.apk");
		new Thread() {
			public void run() {
				try {
					Caiji.download(apkUrl, apkFile.getAbsolutePath());
					mHandler.post(new Runnable() {
						public void run() {
							installApk(apkFile);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Posted because Toast must be shown from the main thread, and this worker
					// thread has no looper of its own.
					mHandler.post(new Runnable() {
						public void run() {
							Funca.toast(mContext, "下载失败，请检查网络！");
						}
					});
				}
			}
		}.start();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because mContext need not be an Activity, and starting an activity from a
		// non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
