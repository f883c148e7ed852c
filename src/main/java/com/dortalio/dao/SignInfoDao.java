/*
 * Stores and reads rows of the signinfo table in the SQLite database obtained from DataBaseHelper,
 * and maps each row to a SignInfoDto. Inserts bind the text columns as arguments and write the two
 * flag columns as inline numbers. The update methods mark rows signed inside a time window, set
 * both flags by action code, or move every row over to the current date. Most methods catch every
 * exception and return quietly, so a failed write leaves the table as it was and the caller is not
 * told.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dortalio.bean.lbs.SignInfoDto;
import com.dortalio.util.AllDate;

import java.util.ArrayList;
import java.util.List;

public class SignInfoDao {
	/**
	 * Static, so each constructor call reassigns it for all instances; every method uses whichever
	 * helper was stored last.
	 */
	private static DataBaseHelper dataBaseHelper;
	public SignInfoDao(Context con){
		dataBaseHelper = DataBaseHelper.getInstance(con);
	}
	
	public void saveSignInfoDto(SignInfoDto dto){
		try{
			SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
			StringBuffer sf = new StringBuffer();
			sf.append("insert into signinfo(");
			sf.append("employeeid,docdate,starttime,endtime,signtype,actioncode,issigned,isclosealert");
			sf.append(") values(");
			// The six placeholders match the first six columns in order; issigned and isclosealert
			// follow as literal numbers taken from the dto.
			sf.append("?,?,?,?,?,?,");
			sf.append(dto.getIsSigned()).append(",");
			sf.append(dto.getIsCloseAlert()).append(")");
			Log.i("Test", "-----"+sf.toString());
			database.execSQL(sf.toString(), new Object[]{dto.getEmployeeId(), dto.getDocdate(),
					dto.getStartTime(), dto.getEndTime(), dto.getSignType(), dto.getActionCode()});
		}catch(Exception e){
			
		}
	}
	/**
	 * A null or empty list does nothing. Rows are inserted one at a time with no transaction, so
	 * an exception partway through ends the loop and keeps the rows already written.
	 */
	public void saveSignInfoDtoList(List<SignInfoDto> signList){
		if(signList!=null&&signList.size()!=0){
			try{
				SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
				for (SignInfoDto signInfoDto : signList) {
					StringBuffer sf = new StringBuffer();
					sf.append("insert into signinfo(");
					sf.append("employeeid,docdate,starttime,endtime,signtype,actioncode,issigned,isclosealert");
					sf.append(") values(");
					sf.append("?,?,?,?,?,?,");
					sf.append(signInfoDto.getIsSigned()).append(",");
					sf.append(signInfoDto.getIsCloseAlert()).append(")");
					database.execSQL(sf.toString(), new Object[]{signInfoDto.getEmployeeId(), signInfoDto.getDocdate(),
							signInfoDto.getStartTime(), signInfoDto.getEndTime(), signInfoDto.getSignType(),
							signInfoDto.getActionCode()});
				}
			}catch(Exception e){
				
			}
		}
	}
	
	public void updateAllDocDate(){
		try{
			SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
			StringBuffer sf = new StringBuffer();
			sf.append("update signinfo set");
			sf.append(" docdate='").append(AllDate.getCurrentTime()).append("'");
			// Must run before the docdate update below. It clears the signed and alert flags of
			// rows whose docdate differs from the current value; once every docdate has been
			// rewritten, no row would differ any more.
			database.execSQL("update signinfo set issigned=0,isclosealert=0 where docdate !='"+AllDate.getCurrentTime()+"'");
			database.execSQL(sf.toString());
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Marks as signed the rows of this employee and type whose window contains currentTime, with
	 * both bounds inclusive, and stamps their docdate with the current value. SQLite does the
	 * comparison on the stored values.
	 */
	public void updateSignInfoByTimeAndType(String employeeId,String currentTime,String type){
		try{
			SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
			StringBuffer sf = new StringBuffer();
			sf.append("update signinfo set");
			sf.append(" issigned=").append(1).append(",");
			sf.append(" docdate='").append(AllDate.getCurrentTime()).append("'");
			sf.append(" where employeeid=?");
			sf.append(" and signtype=?");
			sf.append(" and starttime<=?");
			sf.append(" and endtime>=?");
			database.execSQL(sf.toString(), new Object[]{employeeId, type, currentTime, currentTime});
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Writes both flags from the dto onto every row that matches its employee id and action code;
	 * other columns are left unchanged.
	 */
	public void updateSignInfo(SignInfoDto signInfoDto){
		try{
			SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
			StringBuffer sf = new StringBuffer();
			sf.append("update signinfo set");
			sf.append(" issigned=").append(signInfoDto.getIsSigned()).append(",");
			sf.append(" isclosealert=").append(signInfoDto.getIsCloseAlert());
			sf.append(" where employeeid=?");
			sf.append(" and actioncode=?");
			database.execSQL(sf.toString(), new Object[]{signInfoDto.getEmployeeId(), signInfoDto.getActionCode()});
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Returns an empty list, never null, when the table is empty or the query fails; rows read
	 * before a failure stay in the list.
	 */
	public List<SignInfoDto> findAll(){
		List<SignInfoDto> list = new ArrayList<SignInfoDto>();
		try{
			SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
			String sql = "select * from signinfo";
			Cursor c = database.rawQuery(sql, null);
			while(c!=null&&c.moveToNext()){
				SignInfoDto dto = new SignInfoDto();
				dto.setEmployeeId(c.getString(c.getColumnIndex("employeeid")));
				dto.setDocdate(c.getString(c.getColumnIndex("docdate")));
				dto.setActionCode(c.getString(c.getColumnIndex("actioncode")));
				dto.setEndTime(c.getString(c.getColumnIndex("endtime")));
				dto.setStartTime(c.getString(c.getColumnIndex("starttime")));
				dto.setSignType(c.getString(c.getColumnIndex("signtype")));
				dto.setIsSigned(c.getInt(c.getColumnIndex("issigned")));
				dto.setIsCloseAlert(c.getInt(c.getColumnIndex("isclosealert")));
				list.add(dto);
			}
			if (c != null)
				c.close();
		}catch(Exception e){
			
		}
		return list;
	}
	public void deleteAll(){
		try{
			SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
			database.execSQL("delete from signinfo");
		}catch(Exception e){
			
		}
		
	}
	/**
	 * Only the first matching row is mapped, and employee id and action code are copied from the
	 * arguments rather than read back. String.valueOf turns a null argument into the text "null".
	 * Opening the database and running the query happen outside the try, so their exceptions reach
	 * the caller.
	 */
	public SignInfoDto findSignInfoDtoByCode(String employeeId,String code){
		SQLiteDatabase database = dataBaseHelper.getReadableDatabase();
		Cursor c = database.rawQuery("select * from signinfo where employeeid=? and actioncode=?",
				new String[]{String.valueOf(employeeId), String.valueOf(code)});
		SignInfoDto dto = null;
		try{
			while(c.moveToNext()){
				dto = new SignInfoDto();
				dto.setEmployeeId(employeeId);
				dto.setDocdate(c.getString(c.getColumnIndex("docdate")));
				dto.setActionCode(code);
				dto.setEndTime(c.getString(c.getColumnIndex("endtime")));
				dto.setStartTime(c.getString(c.getColumnIndex("starttime")));
				dto.setSignType(c.getString(c.getColumnIndex("signtype")));
				dto.setIsSigned(c.getInt(c.getColumnIndex("issigned")));
				dto.setIsCloseAlert(c.getInt(c.getColumnIndex("isclosealert")));
				c.close();
				return dto;
			}
			c.close();
			return null;
		}catch(Exception e){
			// On a mapping error the cursor is closed and the method falls through to return
			// whatever dto was built so far, which may be only partly filled.
			if(c!=null){
				c.close();
			}
		}
		return dto;
	}
}
