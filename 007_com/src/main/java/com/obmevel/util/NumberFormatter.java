package com.obmevel.util;

import java.text.NumberFormat;

/**
 * Formats counts for display with grouping separators.
 */
public class NumberFormatter {

	private final NumberFormat format = NumberFormat.getIntegerInstance();

	public String format(long value) {
		return format.format(value);
	}

	public String format(double value) {
		return format.format(value);
	}
}
