/*
 * Caches one JSON text per enum type in the emumdata table. insertEnum stores or replaces the row
 * for a type, getEnumDataByType reads it back, and deleteEnum clears every row. The two write
 * methods swallow any exception, so callers get no signal when a write fails.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class EnumDao {

    /**
     * This field is static, so each constructor call reassigns it, always to the same shared
     * helper.
     */
    private static DataBaseHelper dataBaseHelper;
    String[] columns = {"enumtype", "json", "url"};

    public EnumDao(Context context) {
        dataBaseHelper = DataBaseHelper.getInstance(context);
    }

    public void deleteEnum() {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            db.execSQL("delete from emumdata");
        } catch (Exception e) {
        }
    }

    public void insertEnum(String json, String enumtype, String url) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            // REPLACE works on the enumtype primary key: saving type "A" twice leaves one row
            // holding the second json and url.
            String sql = "REPLACE into  emumdata(json,enumtype,url) values(?,?,?)";
            Object[] bindArgs = {json, enumtype, url};
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
        }
    }

    public String getEnumDataByType(String enumtype) {
        String json = null;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // The limit "0,1" returns at most one row, so the loop runs zero or one time. When the
        // type is absent, json stays null.
        Cursor cursor = db.query("emumdata", columns, "enumtype=?", new String[]{enumtype}, null, null, null, "0,1");
        try {
            while (cursor.moveToNext()) {
                json = cursor.getString(cursor.getColumnIndex("json"));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return json;
    }
}
