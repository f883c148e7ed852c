/*
 * Groups the account-related server calls: login with device details, update checks, SMS
 * verification codes and company registration, plus a method that decides whether location upload
 * is allowed. Each request builds a JSON body and sends it through RestService using
 * OPCApplication.getInstance() and a server and method name; most return null when anything
 * throws. The location method instead reads and writes the shared UssContext. One instance is
 * created by getInstance, which stores the application used for device info and for the UssContext
 * lookups.
 */
package com.dortalio.webservice;

import com.dortalio.manage.common.OPCApplication;
import com.dortalio.response.CheckUpdateResponse;
import com.dortalio.response.LoginResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;

import org.json.JSONObject;

public class EmployeeService {
	public OPCApplication opcApplication;
	public static EmployeeService employeeService;
	/**
	 * Only the first call's application is stored; later calls return the existing instance, and
	 * the private constructor below leaves this as the only way to obtain one.
	 */
	public static EmployeeService getInstance(OPCApplication opcApplication){
		if(employeeService == null){
			employeeService = new EmployeeService();
			employeeService.opcApplication = opcApplication;
		}
		return employeeService;
	}
	
	private EmployeeService(){
		
	}
	
	/**
	 * 用户登录
	 * 
	 * @param user
	 * @param passWord
	 */
	public LoginResponse Login(String user, String passWord) {
		try {
			// Device identifiers are read from the stored application and sent with the
			// credentials and the local time from AllDate.get24DateTime; any failure while reading
			// them or calling the server returns null.
			String iMei = DisplayUtil.getIMei(opcApplication);
			String mobileModel = DisplayUtil.getMobileModel(opcApplication);
			String cCId = DisplayUtil.getSimCardInfo(opcApplication);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("UserName", user);
			jsonObject.put("PassWord", passWord);
			jsonObject.put("IMEI", iMei);
			jsonObject.put("CCId", cCId);
			jsonObject.put("MobileModel", mobileModel);
			jsonObject.put("LocalDate", AllDate.get24DateTime());
			// The request goes through OPCApplication.getInstance() rather than the stored field.
			LoginResponse loginResponse = RestService.with(
					OPCApplication.getInstance(),"userserver", "Login").getResponse(jsonObject,LoginResponse.class);
			return (loginResponse);
		} catch (Exception e) {
			return null;
		}
	}

	public void changeUpLocationStatus(String isSignMark) {
		// Decision table: stored mark "0" always allows location whatever the argument; stored
		// mark "1" allows it only when the argument is "1"; any other stored value, including
		// null, disallows it. Every branch commits the change right away.
		if ("0".equals(UssContext.getInstance(opcApplication).getIsSignMark())) {//不是移动用户
			UssContext.getInstance(opcApplication).setCanLocation(true);
			UssContext.getInstance(opcApplication).commit();
		} else if ("1".equals(UssContext.getInstance(opcApplication)
				.getIsSignMark())){//是移动用户
			if("1".equals(isSignMark)){
				UssContext.getInstance(opcApplication).setCanLocation(true);
				UssContext.getInstance(opcApplication).commit();
			}else{
				UssContext.getInstance(opcApplication).setCanLocation(false);
				UssContext.getInstance(opcApplication).commit();
			}
		}else{
			UssContext.getInstance(opcApplication).setCanLocation(false);
			UssContext.getInstance(opcApplication).commit();
		}
	}

	public CheckUpdateResponse checkUpdate() {
		try {
			// Sends an empty string as the request body.
			CheckUpdateResponse checkUpdateResponse = RestService.with(
					OPCApplication.getInstance(), "userserver", "CheckPatch")
					.getResponse("", CheckUpdateResponse.class);
			return checkUpdateResponse;
		} catch (Exception ex) {
			// On failure an empty CheckUpdateResponse is returned rather than null, so a failed
			// call never surfaces as null here.
			CheckUpdateResponse checkUpdateResponse = new CheckUpdateResponse();
			return checkUpdateResponse;
		}
	}

	public SaveResponse requestSMSCode(String mobile) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Mobile", mobile);
			SaveResponse sr = RestService.with(OPCApplication.getInstance(),
					"smsserver", "SendMobileCheck2").getResponse(jsonObject,
					SaveResponse.class);
			return sr;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Differs from requestSMSCode only in the server and method name it calls.
	 */
	public SaveResponse requestCentralSMSCode(String mobile) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Mobile", mobile);
			SaveResponse sr = RestService.with(OPCApplication.getInstance(),
					"SmsServer", "SendCheckCode").getResponse(jsonObject,
					SaveResponse.class);
			return sr;
		} catch (Exception e) {
			return null;
		}
	}

	public SaveResponse regis(String... values) {
		try {
			// The seven values are read by position: company name, leader, mobile, check code,
			// password, CorpBiz and SyncHui; passing fewer than seven throws inside the try and
			// returns null.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("CorpName", values[0]);
			jsonObject.put("Leader", values[1]);
			jsonObject.put("Mobile", values[2]);
			jsonObject.put("CheckCode", values[3]);
			jsonObject.put("PassWord", values[4]);
			jsonObject.put("CorpBiz", values[5]);
			jsonObject.put("SyncHui", values[6]);
			SaveResponse sr = RestService.with(OPCApplication.getInstance(),
					"corpserver", "Register2")
					.getResponse(jsonObject, SaveResponse.class);
			return sr;
		} catch (Exception e) {
			return null;
		}
	}
}
