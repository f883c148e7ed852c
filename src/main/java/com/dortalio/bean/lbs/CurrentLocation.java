/*
 * Collects one device position fix as reported by up to three location sources, told apart by the
 * bd, gd and tx field prefixes. Each source has its coordinates as text and as numbers, a radius,
 * a success flag and address parts. Callers fill it through the setters. The getters only read
 * fields back, except getAddress, getProvince, getCity and getCountry, which pick the first
 * non-empty value in gd, bd, tx order. It implements Serializable, so every field, including the
 * public lbsTime, isOver and isTimeOut, travels with the object when serialized.
 */
package com.dortalio.bean.lbs;

import java.io.Serializable;
import java.util.Date;

/**
 * 当前位置实体
 */
public class CurrentLocation implements Serializable {

	/**
	 * bd09 百度经纬度
	 */
	String bdLatStr;
	/**
	 * The text and double forms of each coordinate are separate fields that no setter keeps in
	 * step, so a caller setting one must set the other if both are read later.
	 */
	String bdLonStr;
	/**
	 * Starts at 0.0, so the getter alone cannot tell an unset coordinate from a real value of
	 * zero.
	 */
	double bdLon = 0.0d;
	double bdLat = 0.0d;

	/****
	 * 高德经纬度 gcj02
	 */
	String gdLatStr;
	String gdLonStr;
	double gdLon = 0.0d;
	double gdLat = 0.0d;

	/**
	 * bd09 百度地址信息
	 */
	String bdAddress;
	String bdProvince;
	String bdCity;// 市区 区
	String bdCountry;// 市县 县

	/**
	 * 高德地址信息
	 */
	String gdAddress;
	String gdProvince;
	String gdCity;// 市区 区
	String gdCountry;// 市县 县

	/** 位置获取定位类型 */
	String locationType;

	/**
	 * Free-form text kept apart from locationType; nothing in this class reads either one.
	 */
	String lbsType;
	public Date lbsTime;//获取位置时间

	/**
	 * Public with no accessor, so callers read and write it directly; it starts false.
	 */
	public boolean isOver;

	public String getBdLatStr() {
		return bdLatStr;
	}

	public void setBdLatStr(String bdLatStr) {
		this.bdLatStr = bdLatStr;
	}

	public String getBdLonStr() {
		return bdLonStr;
	}

	/******************* 位置相关状态**************************/
	float bdRadius;
	float gdRadius;

	public float getBdRadius() {
		return bdRadius;
	}

	public void setBdRadius(float bdRadius) {
		this.bdRadius = bdRadius;
	}

	public float getGdRadius() {
		return gdRadius;
	}

	/**
	 * The getter and setter share this name with the field, which Java allows because fields and
	 * methods have separate namespaces; the field is also public, so both paths reach the same
	 * value.
	 */
	public boolean isTimeOut = false;//定位时间超时

	public boolean isTimeOut() {
		return isTimeOut;
	}

	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

	public void setGdRadius(float gdRadius) {
		this.gdRadius = gdRadius;
	}

	/**
	 * Per-source success flags start false; the fallback getters below ignore them and test only
	 * whether the strings are non-empty.
	 */
	boolean gdIsSuccess;
	boolean bdIsSuccess;

	public boolean isBdIsSuccess() {
		return bdIsSuccess;
	}

	public void setBdIsSuccess(boolean bdIsSuccess) {
		this.bdIsSuccess = bdIsSuccess;
	}

	public boolean isGdIsSuccess() {
		return gdIsSuccess;
	}

	public void setGdIsSuccess(boolean gdIsSuccess) {
		this.gdIsSuccess = gdIsSuccess;
	}

	public void setBdLonStr(String bdLonStr) {
		this.bdLonStr = bdLonStr;
	}

	public String getGdLatStr() {
		return gdLatStr;
	}

	public void setGdLatStr(String gdLatStr) {
		this.gdLatStr = gdLatStr;
	}

	public String getLocationType() {
		return locationType;
	}

	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

	public String getGdLonStr() {
		return gdLonStr;
	}

	public void setGdLonStr(String gdLonStr) {
		this.gdLonStr = gdLonStr;
	}

	public double getBdLat() {
		return bdLat;
	}

	public void setBdLat(double bdLat) {
		this.bdLat = bdLat;
	}

	public double getBdLon() {
		return bdLon;
	}

	public void setBdLon(double bdLon) {
		this.bdLon = bdLon;
	}

	public double getGdLat() {
		return gdLat;
	}

	public void setGdLat(double gdLat) {
		this.gdLat = gdLat;
	}

	public double getGdLon() {
		return gdLon;
	}

	public void setGdLon(double gdLon) {
		this.gdLon = gdLon;
	}

	public String getBdAddress() {
		return bdAddress;
	}

	public void setBdAddress(String bdAddress) {
		this.bdAddress = bdAddress;
	}

	public String getGdAddress() {
		return gdAddress;
	}

	public void setGdAddress(String gdAddress) {
		this.gdAddress = gdAddress;
	}

	public String getBdProvince() {
		return bdProvince;
	}

	public void setBdProvince(String bdProvince) {
		this.bdProvince = bdProvince;
	}

	public String getBdCity() {
		return bdCity;
	}

	public void setBdCity(String bdCity) {
		this.bdCity = bdCity;
	}

	public String getBdCountry() {
		return bdCountry;
	}

	public void setBdCountry(String bdCountry) {
		this.bdCountry = bdCountry;
	}

	public String getGdProvince() {
		return gdProvince;
	}

	public void setGdProvince(String gdProvince) {
		this.gdProvince = gdProvince;
	}

	public String getGdCity() {
		return gdCity;
	}

	public void setGdCity(String gdCity) {
		this.gdCity = gdCity;
	}

	public String getGdCountry() {
		return gdCountry;
	}

	public void setGdCountry(String gdCountry) {
		this.gdCountry = gdCountry;
	}
	/***************腾讯**********************/
	String txLatStr;
	String txLonStr;
	/**
	 * Without an initializer these still start at 0.0, the same as the bd and gd coordinates.
	 */
	double txLat;
	double txLon;
	String txAddress;
	String txProvince;
	String txCity;
	String txCountry;

	float txAccuracy;// 详情精度
	float txRadius;// 定位半径
	boolean txIsSuccess;

	public String getTxLatStr() {
		return txLatStr;
	}

	public void setTxLatStr(String txLatStr) {
		this.txLatStr = txLatStr;
	}

	public String getTxLonStr() {
		return txLonStr;
	}

	public void setTxLonStr(String txLonStr) {
		this.txLonStr = txLonStr;
	}

	public double getTxLat() {
		return txLat;
	}

	public void setTxLat(double txLat) {
		this.txLat = txLat;
	}

	public double getTxLon() {
		return txLon;
	}

	public void setTxLon(double txLon) {
		this.txLon = txLon;
	}

	public String getTxAddress() {
		return txAddress;
	}

	public void setTxAddress(String txAddress) {
		this.txAddress = txAddress;
	}

	public String getTxProvince() {
		return txProvince;
	}

	public void setTxProvince(String txProvince) {
		this.txProvince = txProvince;
	}

	public String getTxCity() {
		return txCity;
	}

	public void setTxCity(String txCity) {
		this.txCity = txCity;
	}

	public String getTxCountry() {
		return txCountry;
	}

	public void setTxCountry(String txCountry) {
		this.txCountry = txCountry;
	}

	public float getTxAccuracy() {
		return txAccuracy;
	}

	public void setTxAccuracy(float txAccuracy) {
		this.txAccuracy = txAccuracy;
	}

	public float getTxRadius() {
		return txRadius;
	}

	public void setTxRadius(float txRadius) {
		this.txRadius = txRadius;
	}

	public boolean isTxIsSuccess() {
		return txIsSuccess;
	}

	public void setTxIsSuccess(boolean txIsSuccess) {
		this.txIsSuccess = txIsSuccess;
	}

	public String getLbsType() {
		return lbsType;
	}

	public void setLbsType(String lbsType) {
		this.lbsType = lbsType;
	}

	/**
	 * Returns gdAddress when it is non-null and non-empty, else bdAddress under the same test,
	 * else txAddress as it is, which may itself be null or empty. For example, gdAddress "" and
	 * bdAddress "A" give "A"; all three null give null.
	 */
	public String getAddress() {
		if (getGdAddress() != null && getGdAddress().length() > 0) {
			return this.getGdAddress();
		} else if (getBdAddress() != null && getBdAddress().length() > 0) {
			return getBdAddress();
		} else
			return getTxAddress();
	}

	/**
	 * Same gd, bd, tx fallback as getAddress applied to the city fields, each tested on its own,
	 * so the city may come from a different source than the address.
	 */
	public String getCity() {
		if (getGdCity() != null && getGdCity().length() > 0) {
			return this.getGdCity();
		} else if (getBdCity() != null && getBdCity().length() > 0) {
			return getBdCity();
		} else
			return getTxCity();
	}

	/**
	 * Same fallback on the county-level fields; txCountry is returned unchecked when both earlier
	 * ones are null or empty.
	 */
	public String getCountry() {
		if (getGdCountry() != null && getGdCountry().length() > 0) {
			return this.getGdCountry();
		} else if (getBdCountry() != null && getBdCountry().length() > 0) {
			return getBdCountry();
		} else
			return getTxCountry();
	}

	/**
	 * Same fallback on the province fields.
	 */
	public String getProvince() {
		if (getGdProvince() != null && getGdProvince().length() > 0) {
			return this.getGdProvince();
		} else if (getBdProvince() != null && getBdProvince().length() > 0) {
			return getBdProvince();
		} else
			return getTxProvince();
	}

	/**
	 * Returns the bd text latitude only, with no fallback to gd or tx, so it is null when only
	 * another source was set.
	 */
	public String getLatitudeStr() {
		return getBdLatStr();
	}

	public String getLongitudeStr() {
		return getBdLonStr();
	}
}
