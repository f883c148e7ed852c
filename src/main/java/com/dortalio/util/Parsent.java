package com.dortalio.util;

import com.dortalio.bean.lbs.CurrentLocation;

/**
 * Parsing and display helpers for positions.
 */
public class Parsent {

	/**
	 * The address to show for a fix of Baidu and AMap: Baidu's when it located, else AMap's.
	 */
	public static String compareBDGD(CurrentLocation location) {
		if (location.isBdIsSuccess() && notEmpty(location.getBdAddress())) {
			return location.getBdAddress();
		}
		return notEmpty(location.getGdAddress()) ? location.getGdAddress() : notEmpty(location.getBdAddress()) ? location.getBdAddress() : "";
	}

	public static String compareAmapAddress(CurrentLocation location) {
		return notEmpty(location.getGdAddress()) ? location.getGdAddress() : join(location.getGdProvince(), location.getGdCity(), location.getGdCountry());
	}

	public static String compareTencentAddress(CurrentLocation location) {
		return notEmpty(location.getTxAddress()) ? location.getTxAddress() : join(location.getTxProvince(), location.getTxCity(), location.getTxCountry());
	}

	private static boolean notEmpty(String text) {
		return text != null && text.trim().length() > 0 && !"null".equals(text);
	}

	private static String join(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (notEmpty(part)) {
				text.append(text.length() > 0 ? " " : "").append(part);
			}
		}
		return text.toString();
	}

	/**
	 * The number in the text, or 0 when there is none.
	 */
	public static double toDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
