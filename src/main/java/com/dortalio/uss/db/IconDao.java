/*
 * Stores one avatar record per user name (url and stamp) in the icons table of the shared
 * UssDbHelper database, with a static map in front of it. save writes both the row and the map,
 * get answers from the map first and otherwise queries by user name, and remove deletes the row
 * and then the map entry.
 */
package com.dortalio.uss.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.uss.domain.UserIcon;

import java.util.HashMap;

public class IconDao {

	public static final String TABLE_NAME = "icons";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_URL = "url";
	public static final String COLUMN_NAME_STAMP = "stamp";

	private UssDbHelper dbHelper;

	/**
	 * Static, so every IconDao sees the same entries; only save puts into it, and get returns a
	 * database hit without adding it here.
	 */
	private static HashMap<String, UserIcon> hashMap = new HashMap<String, UserIcon>();

	public IconDao(Context context) {
		dbHelper = UssDbHelper.getInstance(context);
	}

	/**
	 * 保存头像到db
	 * 
	 * @param userIcon
	 */
	public void save(UserIcon userIcon) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(COLUMN_NAME_ID, userIcon.getUserName());
		values.put(COLUMN_NAME_URL, userIcon.getUrl());
		values.put(COLUMN_NAME_STAMP, userIcon.getStamp());
		if (db.isOpen()) {
			// username is the table's primary key, so replace overwrites the earlier row for the
			// same user instead of adding a second one.
			db.replace(TABLE_NAME, null, values);
		}

		hashMap.put(userIcon.getUserName(), userIcon);
	}

	public UserIcon get(String userName) {
		if (hashMap.containsKey(userName)) {
			return hashMap.get(userName);
		}

		UserIcon userIcon = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[] { String.valueOf(userName) });
			// Only the first matching row is read; the primary key allows at most one.
			if (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
				String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_URL));
				String stamp = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STAMP));
				userIcon = new UserIcon();
				userIcon.setUserName(username);
				userIcon.setUrl(avatar);
				userIcon.setStamp(stamp);
				cursor.close();

				return userIcon;
			} else {
				cursor.close();
			}

		}

		return null;
	}

	/**
	 * 删除一个头像
	 * 
	 * @param userName
	 */
	public void remove(String userName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { userName });

			// The map entry is dropped only when the database was open, together with the row
			// delete.
			if (hashMap.containsKey(userName)) {
				hashMap.remove(userName);
			}
		}
	}
}
