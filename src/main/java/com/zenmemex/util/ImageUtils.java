/*
 * Bitmap helpers: decode a file down-sampled to a target size, re-encode a bitmap as JPEG under a
 * byte budget, and read a file as Base64 text.
 */
package com.zenmemex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 按不超过 width x height 的比例缩小解码图片
	 */
	public static Bitmap getSmallBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the image size into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the next halving would still be at least the target in either
		// dimension. Example: a 1000x800 image with a 200x200 target tries 1, 2 and 4, then stops
		// because 125 and 100 are both below 200, so the decoded result is 250x200.
		while (options.outWidth / (sample * 2) >= width
				|| options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩为 JPEG 写入文件，逐步降低质量直到不超过 maxBytes
	 */
	public static void compressBmpToFile(Bitmap bmp, String path, int maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Tries qualities 100, 90 and so on down to 10, keeping the last attempt, so the output
		// can still exceed maxBytes at quality 10. reset drops the previous attempt's bytes before
		// re-encoding.
		while (out.size() > maxBytes && quality > 10) {
			out.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(out.toByteArray());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文件内容的 Base64
	 */
	public static String bitmapToString(String path) {
		File file = new File(path);
		// The buffer is sized from the file length, and the loop is needed because one read may
		// return fewer bytes than requested.
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			int off = 0;
			while (off < data.length) {
				off += in.read(data, off, data.length - off);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// NO_WRAP keeps the Base64 output on a single line with no line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
