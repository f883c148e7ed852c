/*
 * Keeps error reports in the error table as a local queue. saveError stores one with the current
 * time from AllDate.get24DateTime, getFirst reads one at a chosen position in createtime order,
 * and delete removes one by id. The constructor casts the given Context to OPCApplication, so any
 * other Context type makes the cast throw. Every database exception is caught and dropped.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.manage.common.OPCApplication;
import com.dortalio.request.SaveErrorRequest;
import com.dortalio.util.AllDate;

public class ErrorDao {
    private static DataBaseHelper dataBaseHelper;
    private OPCApplication context;

    public ErrorDao(Context context) {
        dataBaseHelper = DataBaseHelper.getInstance(context);
        this.context = (OPCApplication) context;

    }

    /**
     * The createtime is stamped here, not taken from the request. A duplicate id breaks the
     * primary key, and the row is silently not stored.
     */
    public void saveError(SaveErrorRequest saveErrorRequest) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String sql = "insert into  error(id,info,mobilemodel,createtime) values(?,?,?,?)";
            Object[] bindArgs = {saveErrorRequest.getId(), saveErrorRequest.getInfo(), saveErrorRequest.getMobileModel(), AllDate.get24DateTime()};
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Matches on id alone, so the request only needs its id set.
     */
    public void delete(SaveErrorRequest saveErrorRequest) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String sql = "delete from error where id=?";
            Object[] bindArgs = {saveErrorRequest.getId()};
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
        }
    }

    /**
     * rowNum is an offset into the rows sorted by createtime: 0 gives the first row and 1 the
     * second. The result has id, info and mobile model but not createtime. It is null when the
     * offset is past the end or an exception occurs.
     */
    public SaveErrorRequest getFirst(int rowNum) {
        try {
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            // The offset is bound as text ("0", "1", …) in place of the first ? of limit ?,1.
            Cursor cursor = db.rawQuery("select * from error order by createtime limit ?,1", new String[]{rowNum + ""});
            if (cursor.moveToNext()) {
                SaveErrorRequest saveErrorRequest = new SaveErrorRequest();
                saveErrorRequest.setId(cursor.getString(cursor.getColumnIndex("id")));
                saveErrorRequest.setInfo(cursor.getString(cursor.getColumnIndex("info")));
                saveErrorRequest.setMobileModel(cursor.getString(cursor.getColumnIndex("mobilemodel")));
                cursor.close();
                return saveErrorRequest;
            }
            if (cursor != null)
                cursor.close();
            return null;
        } catch (Exception e) {
        }
        return null;
    }
}
