/*
 * Owns the single SQLiteOpenHelper for the uss.db file and creates the icons table that IconDao
 * reads and writes; getInstance hands out one shared helper, and closeDB closes its database and
 * drops it so the next getInstance builds a fresh one.
 */
package com.dortalio.uss.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UssDbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static UssDbHelper instance;

	/**
	 * 头像表
	 */

	private static final String USERICON_TABLE_CREATE = "CREATE TABLE " + IconDao.TABLE_NAME + " (" + IconDao.COLUMN_NAME_STAMP + " TEXT, " + IconDao.COLUMN_NAME_URL
			+ " TEXT, " + IconDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY);";

	private UssDbHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	/**
	 * 单例 get instance of DbOpenHelper
	 */
	public static UssDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the helper does not
			// hold on to an activity.
			instance = new UssDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when uss.db does not exist yet; username is the primary key, which lets
		// IconDao's replace keep one row per user.
		db.execSQL(USERICON_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

	/**
	 * 获取数据库文件名
	 */
	private static String getUserDatabaseName() {
		return "uss.db";
	}
}
