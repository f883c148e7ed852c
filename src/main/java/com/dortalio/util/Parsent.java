package com.dortalio.util;

/**
 * Parsing and display helpers for positions.
 */
public class Parsent {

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
