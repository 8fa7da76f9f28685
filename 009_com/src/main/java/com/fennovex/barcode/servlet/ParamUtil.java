package com.fennovex.barcode.servlet;

import java.awt.Font;

/** Converts request and report parameter strings into setting values. */
public class ParamUtil {

	/**
	 * "true"/"yes"/"on"/"1" give true, "false"/"no"/"off"/"0" give false (any case); anything else
	 * gives the default.
	 */
	public static boolean convertBoolean(String value, boolean defaultValue) {
		if (value == null)
			return defaultValue;
		String v = value.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1"))
			return true;
		if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0"))
			return false;
		return defaultValue;
	}

	/**
	 * Reads a font in the form java.awt.Font.decode takes, e.g. "Arial-BOLD-11" or "Arial 11";
	 * missing parts take PLAIN and 12.
	 */
	public static Font convertFont(String value) {
		return Font.decode(value);
	}
}
