/*
 * Keeps one row of alarm settings per employee in the signset table, modelled by SignSet: seven
 * day flags, an on switch, three ahead flags, sound and vibration. checkInit and
 * saveOrUpdateSignSet first look up the employee id, then choose between reading, inserting and
 * updating. The private save and update builders produce the SQL text for writes, and getSignSet
 * maps a stored row back into an object. Every public method except getSignSet's opening step
 * catches and drops exceptions.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.bean.lbs.SignSet;

public class SignSetDao {
	/**
	 * Static, as in SignInfoDao: the latest constructor call decides which helper all instances
	 * use.
	 */
	private static DataBaseHelper dataBaseHelper ;
	public SignSetDao(Context context){
		dataBaseHelper = DataBaseHelper.getInstance(context);
	}
	/**
	 * 查询当前用户签到设置是否存在，如果不存在则添加默认设置并将查询到的实体返回
	 */
	public SignSet checkInit(String userId){
		try {
			SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
			Cursor cs = dataBaseHelper.getReadableDatabase().rawQuery("select * from signset where employeeid=?",
					new String[]{String.valueOf(userId)});
			// When a row exists, the settings are reloaded through getSignSet with a second query
			// instead of being mapped from this cursor.
			while(cs.moveToNext()){
				return getSignSet(userId);
			}
			// Defaults for a new employee: day1 to day5 are 1, day6 and day7 are 0, isopen is 1,
			// all three ahead flags are 1, sound is 0 and vibration is 1.
			SignSet signSet = new SignSet();
			signSet.setEmployeeId(userId);
			signSet.setDay1(1);
			signSet.setDay2(1);
			signSet.setDay3(1);
			signSet.setDay4(1);
			signSet.setDay5(1);
			signSet.setDay6(0);
			signSet.setDay7(0);
			signSet.setIsopen(1);
			signSet.setAhead1(1);
			signSet.setAhead2(1);
			signSet.setAhead3(1);
			signSet.setSound(0);
			signSet.setVibration(1);
			database.execSQL(save(signSet).toString(), new Object[]{signSet.getEmployeeId()});
			cs.close();
			return signSet;
		} catch (Exception e) {
			
		}
		// Reached only when something threw, including a failed insert of the defaults.
		return null;
	}
	/**
	 * Updates when a row for the employee exists and inserts otherwise, so calling it twice with
	 * the same id leaves one row and not two.
	 */
	public void saveOrUpdateSignSet(SignSet signSet){
		try {
			SQLiteDatabase database = dataBaseHelper.getWritableDatabase();
			Cursor cs = dataBaseHelper.getReadableDatabase().rawQuery("select * from signset where employeeid=?",
					new String[]{String.valueOf(signSet.getEmployeeId())});
			if(cs.moveToNext()){
				database.execSQL(update(signSet).toString(), new Object[]{signSet.getEmployeeId()});
			}else{
				database.execSQL(save(signSet).toString(), new Object[]{signSet.getEmployeeId()});
			}
			cs.close();
		} catch (Exception e) {
			
		}
		
	}
	// the employee id is bound as the only statement argument
	private StringBuffer save(SignSet signSet){
		StringBuffer storeSQL = new StringBuffer();
		storeSQL.append("insert into signset(");
		// The values appended below follow this column order exactly, with isopen, sound and
		// vibration before the ahead flags, so the two orders must be changed together.
		storeSQL.append("employeeid,day1,day2,day3,day4,day5,day6,day7,isopen,sound,vibration,ahead1,ahead2,ahead3");
		storeSQL.append(") values(");
		storeSQL.append("?").append(",");
		storeSQL.append(signSet.getDay1()).append(",");
		storeSQL.append(signSet.getDay2()).append(",");
		storeSQL.append(signSet.getDay3()).append(",");
		storeSQL.append(signSet.getDay4()).append(",");
		storeSQL.append(signSet.getDay5()).append(",");
		storeSQL.append(signSet.getDay6()).append(",");
		storeSQL.append(signSet.getDay7()).append(",");
		storeSQL.append(signSet.getIsopen()).append(",");
		storeSQL.append(signSet.getSound()).append(",");
		storeSQL.append(signSet.getVibration()).append(",");
		storeSQL.append(signSet.getAhead1()).append(",");
		storeSQL.append(signSet.getAhead2()).append(",");
		storeSQL.append(signSet.getAhead3()).append(")");
		return storeSQL;
	}
	// the employee id is bound as the only statement argument
	private StringBuffer update(SignSet signSet){
		StringBuffer updateSQL = new StringBuffer();
		// Overwrites every setting column, so any field the caller left unset is written too.
		updateSQL.append("update signset set");
		updateSQL.append(" day1=").append(signSet.getDay1()).append(",");
		updateSQL.append(" day2=").append(signSet.getDay2()).append(",");
		updateSQL.append(" day3=").append(signSet.getDay3()).append(",");
		updateSQL.append(" day4=").append(signSet.getDay4()).append(",");
		updateSQL.append(" day5=").append(signSet.getDay5()).append(",");
		updateSQL.append(" day6=").append(signSet.getDay6()).append(",");
		updateSQL.append(" day7=").append(signSet.getDay7()).append(",");
		updateSQL.append(" isopen=").append(signSet.getIsopen()).append(",");
		updateSQL.append(" sound=").append(signSet.getSound()).append(",");
		updateSQL.append(" vibration=").append(signSet.getVibration()).append(",");
		updateSQL.append(" ahead1=").append(signSet.getAhead1()).append(",");
		updateSQL.append(" ahead2=").append(signSet.getAhead2()).append(",");
		updateSQL.append(" ahead3=").append(signSet.getAhead3());
		updateSQL.append(" where employeeid=?");
		return updateSQL;
	}
	/**
	 * Returns a new object even when no row matches; the employee id is then never set, and the
	 * other fields keep whatever SignSet starts with. When several rows match, the last one read
	 * wins.
	 */
	public SignSet getSignSet(String userId){
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		SignSet signSet = new SignSet();
		try{
			Cursor cc = db.rawQuery("select * from signset where employeeid=?", new String[]{String.valueOf(userId)});
			while(cc.moveToNext()){
				int day1 = cc.getInt(cc.getColumnIndex("day1"));
				int day2 = cc.getInt(cc.getColumnIndex("day2"));
				int day3 = cc.getInt(cc.getColumnIndex("day3"));
				int day4 = cc.getInt(cc.getColumnIndex("day4"));
				int day5 = cc.getInt(cc.getColumnIndex("day5"));
				int day6 = cc.getInt(cc.getColumnIndex("day6"));
				int day7 = cc.getInt(cc.getColumnIndex("day7"));
				int isopen = cc.getInt(cc.getColumnIndex("isopen"));
				
				int ahead1 = cc.getInt(cc.getColumnIndex("ahead1"));
				int ahead2 = cc.getInt(cc.getColumnIndex("ahead2"));
				int ahead3 = cc.getInt(cc.getColumnIndex("ahead3"));
				
				int sound = cc.getInt(cc.getColumnIndex("sound"));
				int vibration = cc.getInt(cc.getColumnIndex("vibration"));
				signSet.setDay1(day1);
				signSet.setDay2(day2);
				signSet.setDay3(day3);
				signSet.setDay4(day4);
				signSet.setDay5(day5);
				signSet.setDay6(day6);
				signSet.setDay7(day7);
				signSet.setIsopen(isopen);
				signSet.setEmployeeId(userId);
				
				signSet.setAhead1(ahead1);
				signSet.setAhead2(ahead2);
				signSet.setAhead3(ahead3);
				
				signSet.setSound(sound);
				signSet.setVibration(vibration);
			}
			cc.close();
		}catch(Exception e){
			
		}
		return signSet;
	}
}
