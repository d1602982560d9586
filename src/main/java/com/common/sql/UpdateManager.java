/*
 * Update check driven by setmHashMap. It compares the server version with the installed
 * versionName, then shows either a prompt dialog or, when flag is "1", a latest-version toast.
 * Confirming the dialog starts a thread that downloads appurl into the cache directory, then on
 * the UI thread opens the downloaded package with the installer or shows a failure toast. The map
 * passed in is kept and read again by the dialog and the download.
 */
package com.common.sql;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bean.config.AppConfig;
import com.swxx.util.DialogUtil;
import com.swxx.view.ProgressLoading;
import com.zenmemex.phonebus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 比较服务器版本与已安装版本，有新版本时提示并下载安装包
 */
public class UpdateManager {
	private Activity context;
	private HashMap<String, String> mHashMap;

	public UpdateManager(Activity context) {
		this.context = context;
	}

	/**
	 * versionCode、appurl、content，flag 为 "1" 时（设置中检查）已是最新也提示
	 */
	public void setmHashMap(HashMap<String, String> map) {
		mHashMap = map;
		String installed;
		try {
			installed = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure counts as an empty version, which compares as 0, so any positive
			// server version looks newer.
			installed = "";
		}
		if (isNewer(map.get("versionCode"), installed)) {
			showNoticeDialog();
		} else if ("1".equals(map.get("flag"))) {
			DialogUtil.toast(context, context.getString(R.string.update_latest));
		}
	}

	/** 按点分数字比较版本 */
	static boolean isNewer(String server, String installed) {
		if (server == null)
			return false;
		// Parts are compared as numbers, and missing or non-numeric parts count as 0: "1.10"
		// against "1.9" gives 10 > 9, so true; "1.0" against "1" ends equal, so false.
		String[] s = server.split("\\.");
		String[] i = installed == null ? new String[0] : installed.split("\\.");
		for (int k = 0; k < Math.max(s.length, i.length); k++) {
			int a = k < s.length ? parse(s[k]) : 0;
			int b = k < i.length ? parse(i[k]) : 0;
			if (a != b)
				return a > b;
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		String content = mHashMap.get("content");
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.update_title, mHashMap.get("versionCode")))
				.setMessage((content == null ? "" : content + "\n")
						+ context.getString(R.string.update_size, AppConfig.filesize))
				.setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton(R.string.update_later, null).show();
	}

	private void download() {
		final ProgressLoading loading = new ProgressLoading(context);
		loading.show(context.getString(R.string.update_loading));
		// The file name is fixed, so each download overwrites the previous one.
		final File apk = new File(AppConfig.cache, "phonebus.apk");
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					// Network and file work runs off the UI thread; the dialog and intent steps
					// are posted back with runOnUiThread.
					InputStream in = new URL(mHashMap.get("appurl")).openStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean done = ok;
				context.runOnUiThread(new Runnable() {
					public void run() {
						loading.dismiss();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
							context.startActivity(intent);
						} else {
							DialogUtil.toast(context, context.getString(R.string.update_fail));
						}
					}
				});
			}
		}.start();
	}
}
