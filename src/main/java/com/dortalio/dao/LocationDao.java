/*
 * Keeps SignData records in the location table. insertLocation writes every field, getFirst
 * rebuilds the record at a given position in time order, and deleteLocation removes rows by the
 * record's own id. getFirst stages each column in instance fields before copying them into the
 * result, so those fields keep the values of the last row read. insertLocation swallows failures,
 * while deleteLocation logs them.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dortalio.bean.lbs.SignData;

public class LocationDao {

    /**
     * The field is static and reassigned by every constructor to the one shared helper.
     */
    private static DataBaseHelper dataBaseHelper;
    /**
     * These fields are used only by getFirst as holding places between cursor and result.
     */
    private String lat, lon, province, city, county, address, time, id;

    private String employId, signType, status, v, stay;

    /**
     * The list includes the autoincrement _id, but getFirst reads the separate id column, which is
     * what deleteLocation matches on.
     */
    String[] columns = {"_id", "lat", "lon", "province", "city", "county", "address", "time", "id", "employeid", "signtype", "status", "v", "stay"};

    public LocationDao(Context context) {
        dataBaseHelper = DataBaseHelper.getInstance(context);
    }

    /**
     * Removes every row whose id equals the record's id and writes an info log. On failure, it
     * logs the exception message instead.
     */
    public void deleteLocation(SignData locationData) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String sql = "delete from location where id=?";
            Object[] bindArgs = {locationData.getId()};
            db.execSQL(sql, bindArgs);
            Log.i("Test", "删除了一条离线的位置数据");
        } catch (Exception e) {
            Log.i("Test", "deleteLocation" + e.getMessage());
        }
    }

    public void insertLocation(SignData locationData) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            // There are thirteen placeholders, bound in the same order as the column names. _id is
            // left for SQLite to assign.
            String sql = "insert into  location(lat,lon,province,city,county,address,time,id,employeid,signtype,status,v,stay) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            Object[] bindArgs = {locationData.getLatitude(), locationData.getLongitude(), locationData.getProvince(), locationData.getCity(), locationData.getCounty(), locationData.getAddress(), locationData.getTime(), locationData.getId(), locationData.getEmployId(), locationData.getSignType(), locationData.getStatus(), locationData.getV(), locationData.getStay()};
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
        }
    }

    /**
     * rowNum is the offset in the limit clause: rowNum 2 builds "2,1", which skips two rows and
     * returns the third by time. The method returns null when no row is at that offset. If reading
     * throws partway, the partly filled SignData is still returned.
     */
    public SignData getFirst(int rowNum) {
        SignData locationData = null;
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // time is a varchar column, so the order is text order of the stored strings.
        Cursor cursor = db.query("location", columns, null, null, null, null, "time", rowNum + ",1");
        try {
            while (cursor.moveToNext()) {
                locationData = new SignData();
                id = cursor.getString(cursor.getColumnIndex("id"));
                employId = cursor.getString(cursor.getColumnIndex("employeid"));
                lat = cursor.getString(cursor.getColumnIndex("lat"));
                lon = cursor.getString(cursor.getColumnIndex("lon"));
                province = cursor.getString(cursor.getColumnIndex("province"));
                city = cursor.getString(cursor.getColumnIndex("city"));
                county = cursor.getString(cursor.getColumnIndex("county"));
                address = cursor.getString(cursor.getColumnIndex("address"));
                time = cursor.getString(cursor.getColumnIndex("time"));

                signType = cursor.getString(cursor.getColumnIndex("signtype"));
                status = cursor.getString(cursor.getColumnIndex("status"));
                v = cursor.getString(cursor.getColumnIndex("v"));
                stay = cursor.getString(cursor.getColumnIndex("stay"));
                locationData.setAddress(address);
                locationData.setCity(city);
                locationData.setCounty(county);
                locationData.setEmployId(employId);
                locationData.setId(id);
                locationData.setLatitude(lat);
                locationData.setLongitude(lon);
                locationData.setProvince(province);
                locationData.setTime(time);


                locationData.setSignType(signType);
                locationData.setStatus(status);
                locationData.setV(v);
                locationData.setStay(stay);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        }
        return locationData;
    }
}
