/*
 * SQLite helper for the station search history: one zds table of name, city and coordinates stored
 * as text, with an insert, a per-city ordered read and a per-city delete.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 站点搜索历史
 */
public class DB111 extends SQLiteOpenHelper {

	public DB111(Context context) {
		super(context, "phonebus.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table zds(id integer primary key autoincrement, zdname text, city text, lat text, lng text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 该城市的历史，按保存先后 */
	public Cursor getzdlist(String city) {
		// Rows come back oldest first by autoincrement id; the caller owns the returned cursor and
		// closes it.
		return getReadableDatabase().rawQuery(
				"select zdname, lat, lng from zds where city = ? order by id",
				new String[] { city });
	}

	public void inserZds(String name, String city, String lat, String lng) {
		ContentValues values = new ContentValues();
		values.put("zdname", name);
		values.put("city", city);
		values.put("lat", lat);
		values.put("lng", lng);
		// No uniqueness rule exists, so saving the same station twice adds two rows.
		getWritableDatabase().insert("zds", null, values);
	}

	public boolean deleteallzds(String city) {
		try {
			getWritableDatabase().delete("zds", "city = ?", new String[] { city });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
