/*
 * Stores Note records in the oa table, keyed by oa_id and read back per employee id. saveOrUpdate
 * inserts or updates one row, and the two finders rebuild a Note from the row's columns plus the
 * SaveNoteRequest JSON kept in savenote. delete removes rows by id or by doc type, and deleteAll
 * clears the table. GsonUtils serializes on write and parses on read, so savenote must hold JSON
 * that parses as SaveNoteRequest. The constructor casts the Context to OPCApplication.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dortalio.bean.blog.Note;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.uss.util.GsonUtils;

public class OADao {

    private static DataBaseHelper dataBaseHelper;
    private OPCApplication context;

    public OADao(Context context) {
        dataBaseHelper = DataBaseHelper.getInstance(context);
        this.context = (OPCApplication) context;
    }

    /**
     * Looks the oa_id up first: a match leads to an update, and no match leads to an insert. The
     * update leaves employeeid, employeename, oatype and createtime untouched, so they keep the
     * values from the first save.
     */
    public void saveOrUpdate(Note note) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            SQLiteDatabase db2 = dataBaseHelper.getReadableDatabase();
            Cursor cursor = db2.rawQuery("select * from oa where oa_id=?", new String[]{note.getoAId()});
            if (cursor.moveToNext()) {//此条记录存在 则更新
                // Concatenating "" with getZsrName() turns a null name into the text "null" rather
                // than binding null.
                db.execSQL("update oa set info=?,zsrid=?,zsrname=?,savenote=?,leavestartdate=?,leavestarttime=?,leaveenddate=?,leaveendtime=? where oa_id=?", new String[]{note.getInfo(), note.getZsrId(), note.getZsrName() + "", GsonUtils.toJson(note.getNoteSave()), note.getLeaveStartDate(), note.getLeaveStartTime(), note.getLeaveEndDate(), note.getLeaveEndTime(), note.getoAId()});
            } else {//此条记录不存在 则插入
                // With no column list, these values must follow the oa column order in
                // DataBaseHelper's create statement: oa_id, employeeid, employeename, info,
                // savenote, oatype, zsrid, zsrname, the four leave fields, then createtime.
                db.execSQL("insert into oa values(?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{note.getoAId(), note.getEmployeeId(), note.getEmployee(), note.getInfo(), GsonUtils.toJson(note.getNoteSave()), note.getDocType(), note.getZsrId(), note.getZsrName() + "", note.getLeaveStartDate(), note.getLeaveStartTime(), note.getLeaveEndDate(), note.getLeaveEndTime(), note.getCreateTime()});
            }
            cursor.close();
        } catch (Exception e) {
            // Failures are logged with the note as JSON and the exception message.
            Log.i("拍照-草稿写入异常", GsonUtils.toJson(note));
            Log.i("拍照-草稿写入异常", e.getMessage());
        }
    }

    /**
     * Never returns null. When no row matches, the result is an empty Note, and on an exception it
     * is whatever had been filled before the throw. Both the stored createtime and the parsed
     * request feed the result.
     */
    public Note findNoteById(String oa_id, String employeeId) {
        Note note = new Note();
        Cursor cursor = null;
        try {
            SQLiteDatabase db2 = dataBaseHelper.getReadableDatabase();
            cursor = db2.rawQuery("select * from oa where oa_id=? and employeeid=?", new String[]{oa_id, employeeId});
            if (cursor.moveToNext()) {
                // An exception while parsing or reading the request is caught below, leaving a
                // Note with only the fields set so far.
                SaveNoteRequest request = GsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("savenote")), SaveNoteRequest.class);
                note.setNoteSave(request);
                note.setType2Id(request.getType2Id());
                note.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
                note.setDocDate(request.getDocDate());
                // createdOn is copied from the createtime just read, not from the request.
                note.setCreatedOn(note.getCreateTime());
                note.setoAId(cursor.getString(cursor.getColumnIndex("oa_id")));
                note.setInfo(cursor.getString(cursor.getColumnIndex("info")));
                note.setStatus("草稿.长按删除");
                note.setZsrId(cursor.getString(cursor.getColumnIndex("zsrid")));
                note.setZsrName(cursor.getString(cursor.getColumnIndex("zsrname")));
                note.setEmployee(cursor.getString(cursor.getColumnIndex("employeename")));
                note.setLeaveStartDate(cursor.getString(cursor.getColumnIndex("leavestartdate")));
                note.setLeaveStartTime(cursor.getString(cursor.getColumnIndex("leavestarttime")));
                note.setLeaveEndDate(cursor.getString(cursor.getColumnIndex("leaveenddate")));
                note.setLeaveEndTime(cursor.getString(cursor.getColumnIndex("leaveendtime")));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            return note;
        }
        return note;
    }

    /**
     * Uses the same row-to-Note mapping as findNoteById but picks the newest row of that type for
     * the employee. Unlike that method, it returns null when nothing matches, or when the
     * exception came before the Note was created.
     */
    public Note findNoteByType(String oa_type, String employeeid) {
        Note note = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db2 = dataBaseHelper.getReadableDatabase();
            cursor = db2.rawQuery("select * from oa where oatype=? and employeeid=? order by createtime desc limit 0,1", new String[]{oa_type, employeeid});
            if (cursor.moveToNext()) {
                note = new Note();
                SaveNoteRequest request = GsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("savenote")), SaveNoteRequest.class);
                note.setNoteSave(request);
                note.setType2Id(request.getType2Id());
                note.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
                note.setDocDate(request.getDocDate());
                note.setCreatedOn(note.getCreateTime());
                note.setoAId(cursor.getString(cursor.getColumnIndex("oa_id")));
                note.setInfo(cursor.getString(cursor.getColumnIndex("info")));
                note.setStatus("草稿.长按删除");
                note.setZsrId(cursor.getString(cursor.getColumnIndex("zsrid")));
                note.setZsrName(cursor.getString(cursor.getColumnIndex("zsrname")));
                note.setEmployee(cursor.getString(cursor.getColumnIndex("employeename")));
                note.setLeaveStartDate(cursor.getString(cursor.getColumnIndex("leavestartdate")));
                note.setLeaveStartTime(cursor.getString(cursor.getColumnIndex("leavestarttime")));
                note.setLeaveEndDate(cursor.getString(cursor.getColumnIndex("leaveenddate")));
                note.setLeaveEndTime(cursor.getString(cursor.getColumnIndex("leaveendtime")));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            return note;
        }
        return note;
    }

    /**
     * The OR means one call removes the row with the note's oa_id and also every row whose oatype
     * equals its doc type, even rows with other ids.
     */
    public void delete(Note note) {
        try {
            Log.i("拍照", "草稿删除");
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            db.execSQL("delete  from oa where oa_id=? or oatype=?", new String[]{note.getoAId(), note.getDocType()});

        } catch (Exception e) {
            Log.i("拍照", "草稿删除异常");
        }
    }

    public void deleteAll() {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            // SQLite accepts the single-quoted name as the table identifier here.
            String sql = "delete from 'oa'";
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

}
