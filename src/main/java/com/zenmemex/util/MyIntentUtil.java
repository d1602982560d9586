/*
 * Launches the system camera or gallery for a result, using request code 18 for the camera and 19
 * for the gallery. The calling activity's onActivityResult must match these codes.
 */
package com.zenmemex.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.bean.config.AppConfig;

public class MyIntentUtil {

	public static class SysTools {

		/** 拍照，结果写入 AppConfig.cameraFile */
		public static void takePhoto(Activity activity) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to AppConfig.cameraFile, so the caller reads that
			// file rather than the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(AppConfig.cameraFile));
			activity.startActivityForResult(intent, 18);
		}

		/** 从图库选择 */
		public static void selectFromLocal(Activity activity) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 19);
		}
	}
}
