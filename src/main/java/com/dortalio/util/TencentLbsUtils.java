/*
 * Turns a coordinate pair into a readable address by calling a reverse-geocoding web service and
 * reading result.address from its JSON reply.
 */
package com.dortalio.util;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TencentLbsUtils {
	
	public static String getAddressByXY(double x, double y) {
		String key = "YOUR_TENCENT_MAP_KEY";
		String url = "http://apis.map.qq.com/ws/geocoder/v1/?location="+x+","+y+"&get_poi=1&key="+key;
		String address = "定位失败，请重试";
		try {
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder().url(url).build();
			Response response = client.newCall(request).execute();
			JSONObject object = (JSONObject) new JSONTokener(response.body().string()).nextValue();
			// Only status 0 replaces the fallback message; any other status, a network error or
			// malformed JSON returns the fallback, and execute() blocks the calling thread until
			// the reply arrives.
			if (object.getInt("status") == 0) {
				JSONObject resultObject = object.getJSONObject("result");
				address = resultObject.getString("address");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;
	}

}
