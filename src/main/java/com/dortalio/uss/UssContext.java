/*
 * Keeps one process-wide object with the signed-in user's identity, sign-in settings, session
 * token and server host, and persists it in two places. commit writes JSON to a versioned file and
 * copies the fields into versioned shared preferences, while the host list lives in its own file.
 * getInstance records the caller's context and then, only while no object is cached, loads from
 * the file, then from preferences, and finally falls back to a blank object. clear and destroy
 * drop the cache so the next getInstance reloads. The static context is used by getVersion and
 * both preference methods, so getInstance must run before they do.
 */
package com.dortalio.uss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class UssContext {

	/**
	 * Caches the package version name. Empty means it has not been read yet; the version forms
	 * part of both the file and the preference names.
	 */
	private static String versionStr = "";
	/**
	 * The single cached instance that every getInstance returns and that every save writes from.
	 */
	private static UssContext header;
	private static Context context;
	/**
	 * Opened lazily and set back to null after each save, so the next use reopens it with the
	 * latest context.
	 */
	private static SharedPreferences pre;
	private static String appName = "工地助手";

	private String accountId = "";
	private String employeeId = "";
	private String employeeName = "";
	private String corpId = "";
	private String isSignMark = "1";// 签到签退

	private String isAdmin = "0";

	private String signTimer = "10000"; // 签到定位频率

	private String isSignInPhoto = "0"; // 签到是否拍照

	private String isSignOutPhoto = "0"; // 签退是否拍照

	private String isWaterMark = "1"; // 照片是否添加水印 0、不添加，1、添加

	private String photoSize = ""; // S小 M中 L大

	private boolean isCanLocation = true; // 是否定位
	private boolean isLogOn = false;// 是否登录
	private boolean isDemo = false;// 是否测试版本

	private String userName = "";
	private String password = "";
	private String easeUserName = "";
	private String easePassWord = "";
	/**
	 * Appended as bsessionid to the page URLs that UssConstant builds.
	 */
	private String accessToken = "";
	private String host = "";
	/**
	 * A comma-separated list with the most recent host first. It is kept in hostlist.dat but never
	 * written to preferences.
	 */
	private String hostList = "";
    private String huanXinKey = "";

    private UssContext() {
	}

	@SuppressLint("InlinedApi")
	public static UssContext getInstance(Context context) {
		UssContext.context = context;
		if (header == null) {
			readFromFile();
		}
		if (header == null) {
			readFromPreferences();
		}
		if (header == null) {
			header = new UssContext();
		}
		return header;
	}

	/**
	 * Unsaved changes are lost, and the next getInstance reads the stored copies again.
	 */
	public static void clear() {
		header = null;
	}

	/**
	 * The file is written first and preferences second; the file save also rewrites the host list.
	 */
	public void commit() {
		saveToFile();
		saveToPreferences();
	}

	/**
	 * Serializes the cached instance, which is the same object as this when reached through
	 * getInstance. Gson skips static fields, so only the per-user fields are written.
	 */
	private void saveToFile() {
		try {
			if (header != null) {
				Gson gson = new Gson();
				String str = gson.toJson(header);
				Log.i("header", "save");
				String datFileName = "header" + getVersion() + ".dat";
				File datFile;
				File datPath = new File("/data/data/com.dortalio.manage/dat/");
				if (!datPath.exists()) {
					datPath.mkdir();
				}
				datFile = new File("/data/data/com.dortalio.manage/dat/" + datFileName);
				if (!datFile.exists()) {
					datFile.createNewFile();
				}
				// Opening without append replaces any earlier content, so the file holds only the
				// latest JSON.
				FileOutputStream fout = new FileOutputStream(datFile);
				fout.write(str.getBytes());
				fout.close();
			}
		} catch (Exception e1) {
		}

		// Runs even when the JSON write threw, because the exception above is caught and ignored.
		saveHostAddress();
	}

	/**
	 * Replaces hostlist.dat with the current comma list. It does nothing while no instance is
	 * cached.
	 */
	public static void saveHostAddress() {
		try {
			if (header != null) {
				Log.i("header", "save");
				File datFile;
				File datPath = new File("/data/data/com.dortalio.manage/dat/");
				if (!datPath.exists()) {
					datPath.mkdir();
				}
				datFile = new File("/data/data/com.dortalio.manage/dat/" + "hostlist.dat");
				if (!datFile.exists()) {
					datFile.createNewFile();
				}
				FileOutputStream fout = new FileOutputStream(datFile);
				fout.write(header.getHostList().getBytes());
				fout.close();
			}
		} catch (Exception e1) {
		}

	}

	/**
	 * The first save writes the old host list, and the write at the end replaces it with the
	 * rebuilt one. For example, a list of "A,B,C" and a new host "b" give "b,A,C": B is dropped by
	 * the case-insensitive match and the rest keep their order.
	 */
	public void updateHostAddress(String host){
		header.setHost(host);
		saveToFile();
		saveToPreferences();
		// 新地址排在最前，其余地址去重后追加
		String newStr = host;
		// A null or empty list leaves just the new host.
		if (header.hostList != null && header.hostList.length() != 0) {
			String[] strs = hostList.split(",");
			for (String s : strs) {
				if (!s.toLowerCase().equals(host.toLowerCase())) {
					newStr = newStr + "," + s;
				}
			}
		}
		header.setHostList(newStr);
		saveHostAddress();

	}
	/**
	 * JSON that parses to null or fails to parse leaves header null, so getInstance goes on to
	 * preferences.
	 */
	private static void readFromFile() {
		try {
			String datFileName = "header" + getVersion() + ".dat";
			File datFile = new File("/data/data/com.dortalio.manage/dat/"
					+ datFileName);
			if (datFile.exists()) {
				FileInputStream fin = new FileInputStream(datFile);
				byte[] buf = new byte[fin.available()];
				fin.read(buf);
				String str = new String(buf, "UTF-8");
				Log.i("header", "read");
				fin.close();
				Gson gson = new Gson();
				header = gson.fromJson(str, UssContext.class);
			}

		} catch (Exception e1) {
		}

		// Runs in its own try, so the host list is still applied after a failed header read. It
		// replaces any hostList value that came from the JSON.
		try {
			File datFile = new File("/data/data/com.dortalio.manage/dat/"
					+ "hostlist.dat");
			if (datFile.exists()) {

				FileInputStream fin = new FileInputStream(datFile);
				byte[] buf = new byte[fin.available()];
				fin.read(buf);
				String str = new String(buf, "UTF-8");
				Log.i("header", "read " + str);
				fin.close();
				// When the header file was missing or unreadable, the preferences give the object
				// that the host list is applied to.
				if (header == null)
					readFromPreferences();
				header.setHostList(str);

			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Each key is written with its own synchronous commit. The host list is not part of this save.
	 */
	private void saveToPreferences() {
		if (pre == null && context != null)
			pre = context.getSharedPreferences(getVersion() + "loginPreferences", Context.MODE_MULTI_PROCESS);

		if (pre == null)
			return;

		pre.edit().putString("AccountId", getAccountId()).commit();
		pre.edit().putString("CorpId", getCorpId()).commit();
		pre.edit().putString("EmployeeId", getEmployeeId()).commit();
		pre.edit().putString("EmployeeName", getEmployeeName()).commit();
		pre.edit().putString("IsSignMark", getIsSignMark()).commit();

		pre.edit().putString("IsAdmin", getIsAdmin()).commit();
		pre.edit().putString("SignTimer", getSignTimer()).commit();
		pre.edit().putString("IsSignInPhoto", getIsSignInPhoto()).commit();
		pre.edit().putString("IsSignOutPhoto", getIsSignOutPhoto()).commit();
		pre.edit().putString("IsWaterMark", getIsWaterMark()).commit();
		pre.edit().putString("PhotoSize", getPhotoSize()).commit();

		pre.edit().putBoolean("IsCanLocation", isCanLocation()).commit();
		pre.edit().putBoolean("IsLogOn", isLogOn()).commit();
		pre.edit().putBoolean("IsDemo", isDemo()).commit();

		pre.edit().putString("UserName", getUserName()).commit();
		pre.edit().putString("Password", getPassword()).commit();

		pre.edit().putString("EaseUserName", getEaseUserName()).commit();
		pre.edit().putString("EasePassWord", getEasePassWord()).commit();

		pre.edit().putString("AccessToken", getAccessToken()).commit();
		pre.edit().putString("Host", getHost()).commit();
		pre.edit().putString("HuanXinKey", getHuanXinKey()).commit();

		pre = null;
		Log.i("header", "readFromPreferences ok");
	}

	/**
	 * Creates the object when needed. It copies values only while accountId is empty, so an object
	 * loaded from the file with an account id is left as it is.
	 */
	private static void readFromPreferences() {
		if (pre == null && context != null)
			pre = context.getSharedPreferences(getVersion() + "loginPreferences", Context.MODE_MULTI_PROCESS);

		if (pre == null)
			return;

		if (header == null)
			header = new UssContext();

		if (header.accountId.equals("")) {
			header.setAccountId(pre.getString("AccountId", ""));
			header.setCorpId(pre.getString("CorpId", ""));
			header.setEmployeeId(pre.getString("EmployeeId", ""));
			header.setEmployeeName(pre.getString("EmployeeName", ""));
			// Missing keys fall back to values that differ from the field defaults: IsSignMark "",
			// IsWaterMark "0", IsCanLocation false, PhotoSize "M" and SignTimer "10", against "1",
			// "1", true, "" and "10000".
			header.setIsSignMark(pre.getString("IsSignMark", ""));
			header.setIsAdmin(pre.getString("IsAdmin", "0"));
			header.setSignTimer(pre.getString("SignTimer", "10"));
			header.setIsSignInPhoto(pre.getString("IsSignInPhoto", "0"));
			header.setIsSignOutPhoto(pre.getString("IsSignOutPhoto", "0"));
			header.setIsWaterMark(pre.getString("IsWaterMark", "0"));
			header.setPhotoSize(pre.getString("PhotoSize", "M"));

			header.setCanLocation(pre.getBoolean("IsCanLocation", false));
			header.setLogOn(pre.getBoolean("IsLogOn", false));
			header.setDemo(pre.getBoolean("IsDemo", false));
			header.setUserName(pre.getString("UserName", ""));
			header.setPassword(pre.getString("Password", ""));

			header.setEaseUserName(pre.getString("EaseUserName", ""));
			header.setEasePassWord(pre.getString("EasePassWord", ""));

			header.setAccessToken(pre.getString("AccessToken", ""));
			header.setHost(pre.getString("Host", ""));
			header.setHuanXinKey(pre.getString("HuanXinKey", ""));

			Log.i("header", "readFromPreferences ok");
		}
	}

	/**
	 * Has the same effect as clear but is called on an instance; the next getInstance reloads.
	 */
	public void destroy() {
		if (header != null) {
			header = null;
		}
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getIsSignMark() {
		return isSignMark;
	}

	public void setIsSignMark(String isSignMark) {
		this.isSignMark = isSignMark;
	}

	public boolean isLogOn() {
		return isLogOn;
	}

	/**
	 * Stored as IsLogOn on commit. It reads back false when the key is missing.
	 */
	public void setLogOn(boolean isLogOn) {
		this.isLogOn = isLogOn;
	}

	/**
	 * Reads versionName once and caches it. With no context, or on any lookup failure, it returns
	 * the cached value, which can be empty. For versionName "2.1" the file is "header2.1.dat" and
	 * the preferences are "2.1loginPreferences".
	 */
	public static String getVersion() {
		try {
			if (versionStr == null || versionStr.length() == 0) {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				versionStr = pi.versionName;
			}
		} catch (Exception e) {
		}
		return versionStr;
	}

	public static String getAppName() {
		return appName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEaseUserName() {
		return easeUserName;
	}

	public void setEaseUserName(String easeUserName) {
		this.easeUserName = easeUserName;
	}

	public String getEasePassWord() {
		return easePassWord;
	}

	public void setEasePassWord(String easePassWord) {
		this.easePassWord = easePassWord;
	}

	public void setSignTimer(String signTimer) {
		this.signTimer = signTimer;
	}

	public String getSignTimer() {
		return signTimer;
	}
	public String getIsSignInPhoto(){
		return this.isSignInPhoto;
	}
	public void setIsSignInPhoto(String isSignInPhoto){
		this.isSignInPhoto=isSignInPhoto;
	}
	public String getIsSignOutPhoto(){
		return this.isSignOutPhoto;
	}
	public void setIsSignOutPhoto(String isSignOutPhoto){
		this.isSignOutPhoto=isSignOutPhoto;
	}
	public String getIsWaterMark(){
		return this.isWaterMark;
	}
	public void setIsWaterMark(String isWaterMark){
		this.isWaterMark=isWaterMark;
	}
	public String getPhotoSize(){
		return this.photoSize;
	}
	public void setPhotoSize(String photoSize){
		this.photoSize=photoSize;
	}
	public boolean isCanLocation(){
		return this.isCanLocation;
	}
	public void setCanLocation(boolean isCanLocation) {
		this.isCanLocation = isCanLocation;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getHost() {
		return host;
	}
	/**
	 * Takes effect in the next URL UssConstant builds. It is persisted only by commit or
	 * updateHostAddress.
	 */
	public void setHost(String host) {
		this.host = host;
	}
	public String getHostList() {
		return hostList;
	}
	/**
	 * Changes only memory; saveHostAddress must run for the list to reach hostlist.dat.
	 */
	public void setHostList(String hostList) {
		this.hostList = hostList;
	}
	public String getHuanXinKey() {
		return huanXinKey;
	}
	public void setHuanXinKey(String huanXinKey) {
		this.huanXinKey = huanXinKey;
	}
	/**
	 * Persisted as IsDemo, with false as the fallback when the key is missing.
	 */
	public boolean isDemo() {
		return isDemo;
	}
	public void setDemo(boolean demo) {
		isDemo = demo;
	}
}
