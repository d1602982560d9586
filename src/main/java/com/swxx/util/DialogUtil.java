/*
 * Two UI helpers: an alert whose single OK button only closes it, and a short-duration toast.
 */
package com.swxx.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class DialogUtil {

	public static void show(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
