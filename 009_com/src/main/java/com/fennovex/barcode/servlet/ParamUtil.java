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
	 * Reads a font written as "name|style|size" (style PLAIN, BOLD, ITALIC or BOLDITALIC, or the
	 * number of java.awt.Font); missing or malformed parts take Arial, PLAIN and 11.
	 */
	public static Font convertFont(String value) {
		String name = "Arial";
		int style = Font.PLAIN;
		int size = 11;
		if (value != null) {
			String[] parts = value.split("\\|");
			if (parts.length > 0 && parts[0].trim().length() > 0)
				name = parts[0].trim();
			if (parts.length > 1) {
				String s = parts[1].trim().toUpperCase();
				if (s.equals("BOLD"))
					style = Font.BOLD;
				else if (s.equals("ITALIC"))
					style = Font.ITALIC;
				else if (s.equals("BOLDITALIC"))
					style = Font.BOLD | Font.ITALIC;
				else if (s.equals("PLAIN"))
					style = Font.PLAIN;
				else {
					try {
						style = Integer.parseInt(s) & (Font.BOLD | Font.ITALIC);
					} catch (NumberFormatException e) {
						style = Font.PLAIN;
					}
				}
			}
			if (parts.length > 2) {
				try {
					size = Integer.parseInt(parts[2].trim());
				} catch (NumberFormatException e) {
					size = 11;
				}
			}
		}
		return new Font(name, style, size);
	}
}
