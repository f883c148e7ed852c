/*
 * Builds the login call: the constructor sets server name userserver and method name Login, stores
 * the user name, fills the device fields from DisplayUtil and stamps the local time. The
 * constructor sets no password, so a caller must add one afterwards before sending.
 */
package com.dortalio.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.request.BaseRequest;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.Encrypt;

public class LoginRequest extends BaseRequest {

	/**
	 * IMEI : 设备唯一码
	 * CCId : SIM 卡信息
	 * MobileModel : 设备名
	 */

	@SerializedName(value = "UserName")
	private String userName;
	@SerializedName(value = "PassWord")
	private String passWord;
	@SerializedName(value = "IMEI")
	private String imei;
	@SerializedName(value = "CCId")
	private String ccid;
	@SerializedName(value = "MobileModel")
	private String mobileModel;
	/**
	 * Filled by the constructor, so it records when the request was built, not when it is sent.
	 */
	@SerializedName(value = "LocalDate")
	private String localDate;

	public LoginRequest(Context context, String userName) {
		setServerName("userserver");
		setMethodName("Login");
		setUserName(userName);
		String iMei = DisplayUtil.getIMei(context);
		String mobileModel = DisplayUtil.getMobileModel(context);
		String simCardInfo = DisplayUtil.getSimCardInfo(context);
		setImei(iMei);
		setMobileModel(mobileModel);
		setCcid(simCardInfo);
		setLocalDate(AllDate.get24DateTime());
	}

	/**
	 * Stores Encrypt.MD5 of the given text, not the text itself, and returns this so it can chain
	 * after the constructor; setPassWord stores its argument unchanged, so text passed there goes
	 * out as given.
	 */
	public LoginRequest setPassword4SourceCode(String password) {
		this.passWord = Encrypt.MD5(password);
		return this;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return this.passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getImei() {
		return this.imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getCcid() {
		return this.ccid;
	}

	public void setCcid(String ccid) {
		this.ccid = ccid;
	}

	public String getMobileModel() {
		return this.mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public String getLocalDate() {
		return localDate;
	}

	public void setLocalDate(String localDate) {
		this.localDate = localDate;
	}
}
