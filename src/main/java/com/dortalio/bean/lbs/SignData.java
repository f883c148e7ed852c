/*
 * Holds one sign-in record as plain text fields: employee, time, place, coordinates from the
 * default and gaode sources, radii, in/out status and device models. Every field is a private
 * String with a matching getter and setter, with no logic or validation, and each starts null
 * until set. Numbers such as coordinates and radii must therefore be turned into text by whoever
 * fills it.
 */
package com.dortalio.bean.lbs;

public class SignData {
	/** 省份 **/
	private String province;
	/** 区县 **/
	private String county;
	/**
	 * City has no label of its own; it sits between province and county as the middle address
	 * level.
	 */
	private String city;
	/** 状态 **/
	private String status;
	/** 员工Id **/
	private String employId;
	/** 签到时间 **/
	private String time;
	/** 纬度 **/
	private String latitude;
	/** 经度 **/
	private String longitude;
	/** 停留时间 **/
	private String stay;
	/** 版本号 **/
	private String v;
	// 以下为私有项目签到扩展参数
	/** 详细地址 **/
	private String address;
	/** 签到类型 **/
	private String signType;
	/** ID **/
	private String id;
	/** 百度地图获取的地址 */
	private String baiduAddr;
	/** 随同坐标一同返回的高德详细地址 */
	private String gaodeAddr;
	/****
	 * 高德地图返回的经纬度
	 */
	private String gaodeLON;
	/**
	 * Latitude from the gaode source, paired with gaodeLON and kept apart from the latitude and
	 * longitude fields above.
	 */
	private String gaodeLAT;
	/** 是否与百度地址一致 **/
	private String isEqual;
	/**
	 * Radii are stored as text, unlike the float radii in CurrentLocation, so a float must be
	 * converted to a string before it is set here.
	 */
	private String bdRadius;
	private String gdRadius;
	/** 是否在客户 **/
	private String inOut;

	/**
	 * Device and SIM model text; no method here checks them or combines them with model.
	 */
	private String mobileModel;
	private String simModel;
	// 型号
	private String model;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public String getGaodeLON() {
		return gaodeLON;
	}

	public String getInOut() {
		return inOut;
	}

	public void setInOut(String inOut) {
		this.inOut = inOut;
	}

	public String getBdRadius() {
		return bdRadius;
	}

	public void setBdRadius(String bdRadius) {
		this.bdRadius = bdRadius;
	}

	public String getGdRadius() {
		return gdRadius;
	}

	public void setGdRadius(String gdRadius) {
		this.gdRadius = gdRadius;
	}

	public void setGaodeLON(String gaodeLON) {
		this.gaodeLON = gaodeLON;
	}

	public String getGaodeLAT() {
		return gaodeLAT;
	}

	public void setGaodeLAT(String gaodeLAT) {
		this.gaodeLAT = gaodeLAT;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the version text as set, without parsing it.
	 */
	public String getV() {
		return v;
	}

	/**
	 * Returns the text flag as set; this class does not compare baiduAddr with gaodeAddr to derive
	 * it.
	 */
	public String getIsEqual() {
		return isEqual;
	}

	public void setIsEqual(String isEqual) {
		this.isEqual = isEqual;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getStay() {
		return stay;
	}

	public void setStay(String stay) {
		this.stay = stay;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getEmployId() {
		return employId;
	}

	public void setEmployId(String employId) {
		this.employId = employId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBaiduAddr() {
		return baiduAddr;
	}

	public void setBaiduAddr(String baiduAddr) {
		this.baiduAddr = baiduAddr;
	}

	public String getGaodeAddr() {
		return gaodeAddr;
	}

	public void setGaodeAddr(String gaodeAddr) {
		this.gaodeAddr = gaodeAddr;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public String getSimModel() {
		return simModel;
	}

	public void setSimModel(String simModel) {
		this.simModel = simModel;
	}

}
