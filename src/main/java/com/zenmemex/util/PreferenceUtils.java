/*
 * Stores strings and serialized lists in the app's default shared preferences. saveList
 * Java-serializes a list, Base64-encodes it and writes it as a string, and getList reverses the
 * same steps. Both must therefore keep the DEFAULT Base64 flags, and list elements must be
 * Serializable.
 */
package com.zenmemex.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class PreferenceUtils {

	public static void setPrefString(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when the method returns; a null
		// value removes the key.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}

	/**
	 * 以序列化方式保存列表，list 为 null 时删除
	 */
	public static void saveList(List<?> list, String key, Context context) {
		String value = null;
		// If serialization fails, value stays null, so the key is removed rather than left holding
		// old data.
		if (list != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(list);
				oos.close();
				value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setPrefString(context, key, value);
	}

	/**
	 * 读取 saveList 保存的列表，没有时返回 null
	 */
	public static List<?> getList(String key, Context context) {
		String value = PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, null);
		if (value == null)
			return null;
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(value, Base64.DEFAULT)));
			// The cast is unchecked, so the caller must know the saved element type. A corrupt or
			// non-list value is caught, logged and yields null.
			return (List<?>) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
