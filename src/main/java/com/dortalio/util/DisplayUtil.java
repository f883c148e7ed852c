/*
 * Static, stateless Android helpers: conversions between dp, sp and pixels, network and
 * location-provider checks, device and app identity lookups, a memory reading from /proc/meminfo,
 * and two flat approximations of the distance between longitude/latitude pairs. Several methods
 * catch exceptions and return a fixed fallback such as "未知", false, 0, 1024 or -1 instead of
 * throwing. saveSdcard only forwards its arguments to ErrorLog.save.
 */
package com.dortalio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.math.BigDecimal;
import java.util.List;

public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative results to the nearest integer. For
		// example, at density 2.0, 10.3 dp gives 20.6 + 0.5, which truncates to 21 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// This uses the same rounding as dip2px, but divides by density instead of multiplying.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		// scaledDensity also reflects the user's font-size setting, unlike density, so sp
		// conversions follow that setting.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static String getSimCardInfo(Context ctx) {
		String sim = "";
		try {
			TelephonyManager tmp = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a missing phone-state permission, yields "未知". Otherwise the
			// manager's value is returned as given.
			sim = tmp.getSimSerialNumber();
		} catch (Exception e) {
			return "未知";
		}
		return sim;
	}

	/**
	 * 验证网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			} else {
				NetworkInfo infos = connectivity.getActiveNetworkInfo();
				// True requires a non-null active network that reports connected and whose state
				// is CONNECTED. A null manager or any exception gives false.
				if (infos != null && infos.isConnected()) {

					if (infos.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					} else {
						return false;
					}

				} else {
					return false;
				}

			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取MEM使用信息
	 * 
	 * @return
	 */
	public static long getTotalMemory(Context context) {
		long initial_memory = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			// Only the first line is read, which on Linux is the total-memory line. Its second
			// whitespace-separated field is the amount in kB.
			String line = bufferedReader.readLine();
			String[] fields = line.split("\\s+");
			for (String num : fields) {
				// Logs each field, using the whole line as the tag.
				Log.i(line, num + "\t");
			}
			// kB times 1024 gives bytes, and the return divides by 1024*1024 to give whole MB. For
			// example, 3906000 kB becomes 3999744000 bytes and is returned as 3814.
			initial_memory = Long.valueOf(fields[1]).longValue() * 1024;
			bufferedReader.close();
		} catch (Exception e) {
			// Any read or parse failure returns 1024 instead of a measured value.
			return 1024;
		}
		return initial_memory / (1024 * 1024);
	}

	public static final String isOPenGPS(Context context) { // 判断GPS是否打开
		List<String> accessibleProviders = null;
		LocationManager alm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean GPSstatus = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean Netstatus = alm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		accessibleProviders = alm.getProviders(true);
		// Returns "0" when both the GPS and network providers are off, "2" when more than four
		// providers are enabled, and "1" otherwise.
		if (!GPSstatus && !Netstatus) {
			return "0";
		} else if (accessibleProviders != null
				&& accessibleProviders.size() > 4) {
			return "2";
		} else {
			return "1";
		}
	}

	public static boolean isGpsEnabled(Context context) { // 判断GPS是否打开
		boolean isOpen = false;
		List<String> accessibleProviders = null;
		LocationManager alm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		accessibleProviders = alm.getProviders(true);
		// True when the GPS provider is among the enabled ones.
		if (accessibleProviders != null && accessibleProviders.contains(LocationManager.GPS_PROVIDER)) {
			isOpen = true;
		}
		return isOpen;
	}

	public static String getIMei(Context ctx) {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Uses the same fallback as getSimCardInfo: "未知" on any exception, otherwise the raw
			// manager value.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			return "未知";
		}
		return imei;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return
	 */
	public static String getMobileModel(Context ctx) {
		String model = "";
		try {
			model = Build.MODEL;
			model += " " + Build.VERSION.RELEASE;
			// The result reads brand, model, then OS release, separated by single spaces.
			model = Build.BRAND + " " + model;
		} catch (Exception e) {
			return "未知";
		}
		return model;

	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public static String getVersion(Context ctx) {
		try {
			PackageInfo p = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			// Any lookup failure is printed, and "" is returned.
			return p.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 *
	 * @param info
	 * @param error
	 * @param grade
	 */
	public static void saveSdcard(String info, String error,String grade,Context context) {
		// The arguments shift position: info becomes the directory path, error the logged text,
		// and grade the event code that decides whether ErrorLog uploads.
		ErrorLog.save(info, error, grade, context);
	}



	/**
	 * 计算两个坐标的距离(米)
	 */
	public static double getShortDistance(double x1, double y1, double x2,
			double y2) {
		// Any coordinate below 15 returns 0 before anything is computed, so points with small or
		// negative longitude or latitude give no distance.
		if (x1 < 15 || y1 < 15 || x2 < 15 || y2 < 15) {
			return 0;
		}
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = x1 * 0.01745329252;
		ns1 = y1 * 0.01745329252;
		ew2 = x2 * 0.01745329252;
		ns2 = y2 * 0.01745329252;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > 3.14159265359) {
			// The sign of dew may flip here, which does not matter because dx is squared below.
			dew = 6.28318530712 - dew;
		} else if (dew < -3.14159265359) {
			dew = 6.28318530712 + dew;
		}
		try {
			// This is a flat approximation: the east-west length uses the cosine of the first
			// point's latitude, and the north-south length uses the latitude difference. For
			// (116.0, 40.0) to (116.0, 40.01), dx is 0 and dy is about -1111.9, giving about
			// 1111.9 m.
			dx = Math.cos(ns1) * 6370693.5 * dew; // 东西方向长度(单位:在赤道上的长度是m（上下差

			dy = 6370693.5 * (ns1 - ns2);

			// 勾股定理求斜边长
			distance = Math.sqrt(dx * dx + dy * dy);
			BigDecimal bigDecimal = new BigDecimal(distance);
			// Rounds half-up to two decimal places of the exact double value.
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
			distance = bigDecimal.doubleValue();
		} catch (Exception e) {
			return 0;
		}
		return distance;
	}

	/**
	 * 计算两个坐标的距离(米)
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public static double getShortDistance(String x1, String y1, String x2,
			String y2) {
		try {
			double dx1 = 0;
			double dy1 = 0;
			double dx2 = 0;
			double dy2 = 0;
			dx1 = Parsent.toDouble(x1);
			dy1 = Parsent.toDouble(y1);
			dx2 = Parsent.toDouble(x2);
			dy2 = Parsent.toDouble(y2);
			// 起点坐标为0时返回99999
			if (dx1 == 0 || dy1 == 0) {
				return 99999;
			}
			// The end point gets no zero check, and no lower bound of 15 applies, unlike the
			// double overload. From here on, the computation repeats that overload's.
			double ew1, ns1, ew2, ns2;
			double dx, dy, dew;
			double distance;
			// 角度转换为弧度
			ew1 = dx1 * 0.01745329252;
			ns1 = dy1 * 0.01745329252;
			ew2 = dx2 * 0.01745329252;
			ns2 = dy2 * 0.01745329252;
			// 经度差
			dew = ew1 - ew2;
			// 若跨东经和西经180 度，进行调整
			if (dew > 3.14159265359) {
				dew = 6.28318530712 - dew;
			} else if (dew < -3.14159265359) {
				dew = 6.28318530712 + dew;
			}
			dx = Math.cos(ns1) * 6370693.5 * dew; // 东西方向长度(单位:在赤道上的长度是m（上下差

			dy = 6370693.5 * (ns1 - ns2);

			// 勾股定理求斜边长
			distance = Math.sqrt(dx * dx + dy * dy);
			BigDecimal bigDecimal = new BigDecimal(distance);
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
			distance = bigDecimal.doubleValue();
			return distance;
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 获取软件uid
	 * @return
	 */
	public static int getUid(Context context){
		try {
			PackageManager pm = context.getPackageManager();
			// Looks up a fixed package name rather than the context's own package. Returns -1 if
			// that package is not installed or the lookup fails.
			ApplicationInfo ai = pm.getApplicationInfo("com.dortalio.lxhg",
					PackageManager.GET_ACTIVITIES);
			Log.d("!!","!!" +ai.uid);
			return ai.uid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}
}
