/*
 * Converts a GCJ-02 coordinate pair to Baidu's coordinate system by calling Baidu's geoconv web
 * service synchronously with OkHttp and reading the first converted point from the JSON reply.
 * When the reply gives no usable point, fixed offsets are added to the input instead, and any
 * exception yields null.
 */
package com.dortalio.util;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 百度地图转换工具类
 */
public class BaiduLbsUtils {

    /**
     * GCJ-02 >>>百度坐标   gcj02x,gcj02y
     */
    public static Map<String,Double> getBaiduXYByGcj02(double gcj02x, double gcj02y) {
        // x and y start as the input, so they stay unchanged unless a converted point is read.
        double x = gcj02x;
        double y = gcj02y;
        Map<String,Double> location = null;
        String url="http://api.map.baidu.com/geoconv/v1/?coords="+gcj02x+","+gcj02y+"&from=3&to=5&ak=YOUR_BAIDU_AK";
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // This is a blocking network call, so on Android it cannot run on the main thread.
            Response response  = okHttpClient.newCall(request).execute();
            String json = response.body().string();

            JSONTokener tokener = new JSONTokener(json);
//				解析最外层json
            JSONObject jsonobject = (JSONObject) tokener.nextValue();

            int status=jsonobject.getInt("status");
            if(status==0) {
                JSONArray result=jsonobject.getJSONArray("result");
                if(result.length()>0) {
                    JSONObject r= result.getJSONObject(0);
                    x=r.getDouble("x");
                    y=r.getDouble("y");
                }
            }
            // This is reached both when nothing was converted and when the service returned the
            // input unchanged, and the same fixed offsets are applied in either case.
            if(x==gcj02x && y==gcj02y){
                x+=0.0060;
                y+=0.0065;
            }
            // The map is only built when no exception occurred, so a failed request or an
            // unparsable reply returns the null set above.
            location = new HashMap<String, Double>();
            location.put("x", x);
            location.put("y", y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }




}
