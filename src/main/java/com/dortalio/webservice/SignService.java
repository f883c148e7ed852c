/*
 * Uploads one sign record: sign copies each field of a SignData into a JSON body under the
 * server's key names and posts it to the "employeeserver" SignMark method, reporting success as a
 * boolean. Before building the body it calls destroy on the shared UssContext. The stored
 * application is used only for that UssContext lookup, while the request itself goes through
 * OPCApplication.getInstance().
 */
package com.dortalio.webservice;

import com.dortalio.bean.lbs.SignData;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.response.SaveResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;

import org.json.JSONObject;

public class SignService {
	public OPCApplication opcApplication;
	public SignService(OPCApplication opcApplication){
		this.opcApplication = opcApplication;
	}
	public boolean sign(SignData signData) {
		try {
				// destroy() runs before the body is built, so it takes effect even when the
				// request later fails.
				UssContext.getInstance(opcApplication).destroy();
				// Keys follow the server's names, so the Gaode and Baidu radii go under GaodeR and
				// BaiduR and the value from getModel goes under Mode; renaming a key changes what
				// the server receives.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Type", signData.getSignType());
				jsonObject.put("DocDate", signData.getTime());
				jsonObject.put("Address", signData.getAddress());
				jsonObject.put("LAT", signData.getLatitude());
				jsonObject.put("LON", signData.getLongitude());
				jsonObject.put("Province", signData.getProvince());
				jsonObject.put("City", signData.getCity());
				jsonObject.put("County", signData.getCounty());
				jsonObject.put("Status", signData.getStatus());
				jsonObject.put("EmployeeId", signData.getEmployId());
				jsonObject.put("V", signData.getV());
				jsonObject.put("Stay", signData.getStay());
				jsonObject.put("Mode", signData.getModel());
				jsonObject.put("BaiduAddr", signData.getBaiduAddr());
				jsonObject.put("GaodeAddr", signData.getGaodeAddr());
				jsonObject.put("SimModel", signData.getSimModel());
				jsonObject.put("MobileModel", signData.getMobileModel());
				jsonObject.put("IsEqual", signData.getIsEqual());
				jsonObject.put("GaodeLAT", signData.getGaodeLAT());
				jsonObject.put("GaodeLON", signData.getGaodeLON());
				jsonObject.put("GaodeR", signData.getGdRadius());
				jsonObject.put("BaiduR", signData.getBdRadius());
				jsonObject.put("InOut", signData.getInOut());
				SaveResponse saveResponse = RestService.with(OPCApplication.getInstance(),
						"employeeserver", "SignMark").getResponse(jsonObject,
						SaveResponse.class);
				// Only status 1 counts as success; a null response, any other status or an
				// exception, including one from a null signData, returns false.
				if (saveResponse!=null&&saveResponse.getStatus() == 1) {
					return true;
				} else {
					return false;
				}
		} catch (Exception e) {
			return false;
		}
	}
}
