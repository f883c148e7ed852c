/*
 * Queues request payloads in the offlinedata table. insertOffLineData adds a row,
 * updateOffLineData rewrites the json of rows with a uuid, and deleteOffLineData removes them.
 * getFirstOffLineDataByType fetches one row by status, employee and version, and getJsonList
 * gathers every json for a url, employee and version. After the insert, every write finds its rows
 * by uuid, and each write swallows exceptions, so a failed write passes unnoticed.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.manage.rest.bean.OffLineData;

import java.util.ArrayList;
import java.util.List;

public class OffLineDataDao {

    private static DataBaseHelper dataBaseHelper;
    private static int pageSize = 2;

    String[] columns = {"_id", "json", "datastatus", "employeeid", "version", "url", "uuid", "servername", "methodname"};

    public OffLineDataDao(Context context) {
        dataBaseHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * Removes every row with this uuid, since uuid is not unique in the schema.
     */
    public void deleteOffLineData(String uuid) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String sql = "delete from offlinedata where uuid=?";
            Object[] bindArgs = {uuid};
            db.execSQL(sql, bindArgs);

        } catch (Exception e) {
        }
    }

    /**
     * Stores eight fields, with _id assigned by SQLite. getServer and getMethod go into servername
     * and methodname.
     */
    public void insertOffLineData(OffLineData offLineData) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String sql = "insert into  offlinedata(json,datastatus,employeeid,version,url,uuid,servername,methodname) values(?,?,?,?,?,?,?,?)";
            Object[] bindArgs = {offLineData.getJson(), offLineData.getDatastatus(), offLineData.getEmployeeId(), offLineData.getVersion(), offLineData.getUrl(), offLineData.getUuId(), offLineData.getServer(), offLineData.getMethod()};
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Changes only json. The other columns keep the values written at insert.
     */
    public void updateOffLineData(OffLineData offLineData) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String sql = "update offlinedata set json=? where uuid=?";
            db.execSQL(sql, new Object[]{offLineData.getJson(), offLineData.getUuId()});
        } catch (Exception e) {
        }
    }

    /**
     * The limit "0,1" has no order by, so which matching row comes back is left to SQLite. The
     * result's status is the argument passed in, and employeeId, version and url are not filled.
     * It returns null when nothing matches or reading throws.
     */
    public OffLineData getFirstOffLineDataByType(String status, String employeeid, String version) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.query("offlinedata", columns, "datastatus=? and employeeid=? and version=?", new String[]{status, employeeid, version}, null, null, null, "0,1");
        OffLineData offLineData = null;
        try {
            while (cursor.moveToNext()) {
                offLineData = new OffLineData();
                String json = cursor.getString(cursor.getColumnIndex("json"));
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String server = cursor.getString(cursor.getColumnIndex("servername"));
                String method = cursor.getString(cursor.getColumnIndex("methodname"));
                offLineData.setDatastatus(status);
                offLineData.setJson(json);
                offLineData.setMethod(method);
                offLineData.setServer(server);
                offLineData.setUuId(uuid);

            }
            cursor.close();
            return offLineData;
        } catch (Exception e) {
            cursor.close();
            return null;
        }
    }

    /**
     * Returns the json of every matching row in the order SQLite yields them, or an empty list
     * when none match. If reading throws, the method returns what was collected up to that point.
     */
    public List<String> getJsonList(String url, String employeeId, String version) {
        List<String> data = new ArrayList<String>();
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        Cursor cursor = db.query("offlinedata", columns, "url=? and employeeid=? and version=?", new String[]{url, employeeId, version}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("json"));
                data.add(json);
            }
            cursor.close();
            return data;
        } catch (Exception e) {
            cursor.close();
            return data;
        }
    }

}
