/*
 * Inflates zlib data in 1 KB steps into an output buffer first sized at four times the input.
 */
package com.zenmemex.net;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZLibUtil {

	/**
	 * 解压 zlib 数据
	 */
	public static byte[] decompress(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
		byte[] buf = new byte[1024];
		while (!inflater.finished()) {
			int n = inflater.inflate(buf);
			// No output while the inflater wants more input or a dictionary means the data cannot
			// progress, so the loop stops and returns what it has inflated so far.
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				break;
			}
			out.write(buf, 0, n);
		}
		inflater.end();
		return out.toByteArray();
	}
}
