/*
 * Describes one sign-in task, mapped from JSON by Gson: the start and end times, code and type
 * come from keys named BeginTime, EndTime, Code and Type, while the other fields use their own
 * names.
 */
package com.dortalio.bean.lbs;

import com.google.gson.annotations.SerializedName;

public class SignInfoDto {
	@SerializedName("BeginTime")
	private String startTime;
	@SerializedName("EndTime")
	private String endTime;
	@SerializedName("Code")
	private String actionCode;

	@SerializedName("Type")
	private String signType;

	/**
	 * Without an annotation Gson matches these fields by their Java names, for example the key
	 * employeeId.
	 */
	private String employeeId;

	/**
	 * An int flag that stays 0 when the JSON has no matching key.
	 */
	private int isSigned;

	private int isCloseAlert;

	private String docdate;

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public int getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(int isSigned) {
		this.isSigned = isSigned;
	}

	public int getIsCloseAlert() {
		return isCloseAlert;
	}

	public void setIsCloseAlert(int isCloseAlert) {
		this.isCloseAlert = isCloseAlert;
	}

	public String getDocdate() {
		return docdate;
	}

	public void setDocdate(String docdate) {
		this.docdate = docdate;
	}
}
