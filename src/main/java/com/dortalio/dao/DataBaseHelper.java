/*
 * Opens the app's one SQLite database file through SQLiteOpenHelper and, when the file is first
 * created, builds ten tables: location, notice, emumdata, offlinedata, error, contacts, oa,
 * signset, signinfo and emumdata2. Each DAO calls getInstance with a Context and then asks the
 * helper for readable or writable handles, so they all go through one helper object held in a
 * static field. The table and column names written here must match the literal strings the DAOs
 * use in their SQL, since nothing else ties them together.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Single shared helper for dortalio.db. Every DAO gets it through getInstance, so they all share one
 * open database.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private final Context myContext;
    /**
     * Both values are handed to the SQLiteOpenHelper constructor, and the framework compares
     * DB_VERSION with the version stored in an existing file to decide whether onUpgrade runs.
     */
    private static String DB_NAME = "dortalio.db";
    private static int DB_VERSION = 25;
    /**
     * Created on the first getInstance call and then kept for as long as the class stays loaded.
     */
    private static DataBaseHelper dataBaseHelper;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
    }

    /**
     * Only the first call builds the helper. Later calls ignore the context they are given and
     * return that first instance.
     */
    public static DataBaseHelper getInstance(Context context) {
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(context);
        }
        return dataBaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls onCreate only when the database file has no schema yet. The varchar
        // lengths are not enforced by SQLite, so longer text is stored in full.
        db.execSQL("create table if not exists location(_id integer primary key autoincrement,"
                + "lat varchar(10)," + "lon varchar(10)," + "province varchar(10)," + "city varchar(10),"
                + "county varchar(10)," + "address varchar(10)," + "time varchar(10)," + "id varchar(20),"
                + "employeid varchar(20)," + "signtype varchar(5)," + "status varchar(5)," + "v varchar(5),"
                + "stay varchar(5)" + ")");
        db.execSQL(
                "create table if not exists notice(id integer primary key autoincrement,isread varchar(2),noticeid varchar(10))");
        // enumtype is the primary key, which is what lets EnumDao's REPLACE overwrite a type's row
        // instead of adding a second one.
        db.execSQL(
                "create table if not exists emumdata(enumtype varchar(20) primary key ,json text,url varchar(20))");
        // Rows get an autoincrement _id, but OffLineDataDao addresses them by uuid. uuid carries
        // no unique constraint, so one uuid may match several rows.
        db.execSQL(
                "create table if not exists offlinedata(_id integer primary key autoincrement,json text,datastatus varchar(10),employeeid varchar(20),version varchar(10),url varchar(20),uuid varchar(20),servername varchar(20),methodname varchar(20))");
        // id is the primary key, so a second insert with an id already present fails.
        db.execSQL(
                "create table if not exists error(id varchar(20) primary key,info text,mobilemodel varchar(20), createtime varchar(20))");
        db.execSQL("create table if not exists contacts(_id int primary key,isinvite varchar(5))");

        // OADao inserts into this table with no column list, binding thirteen values by position,
        // so the column order here is part of that contract.
        db.execSQL("create table if not exists oa(oa_id varchar(20) primary key,employeeid varchar(20),employeename varchar(20),info text,savenote text,oatype varchar(5),zsrid varchar(20),zsrname varchar(20)," +
                "leavestartdate varchar(10),leavestarttime varchar(10),leaveenddate varchar(10),leaveendtime varchar(10),createtime varchar(10))");
        db.execSQL("create table if not exists signset(_id integer primary key autoincrement,employeeid varchar(20),day1 integer,day2 integer,day3 integer," +
                "day4 integer,day5 integer,day6 integer,day7 integer,isopen integer,sound integer,vibration integer,ahead1 integer,ahead2 integer,ahead3 integer)");
        db.execSQL("create table if not exists signinfo(_id integer primary key autoincrement,employeeid varchar(20),docdate varchar(10),starttime varchar(10)," +
                "endtime varchar(10),signtype varchar(5),actioncode varchar(10),issigned integer,isclosealert integer)");
        db.execSQL("create table if not exists emumdata2(id varchar(20) primary key ,name varchar(20),ispricezero integer,enumtype varchar(10),code varchar(5))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
