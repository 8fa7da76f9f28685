/*
 * Parses one CSV line into a symbol and nine numeric values; the name and type come from the
 * caller. Numbers may end in K, M or B, which scale them by a thousand, a million or a billion,
 * and blank, N/A and NA values become null.
 */
package com.daltevex.data.table;

import org.apache.commons.lang.text.StrTokenizer;

class QuoteRecord {

	final IndustryTableModel owner;

	String symbol;

	String quoteName;

	String quoteType;

	Double value1;

	Double value2;

	Double value3;

	Double value4;

	Double value5;

	Double value6;

	Double value7;

	Double value8;

	Double value9;
	
	QuoteRecord(final IndustryTableModel owner, String quoteName, String quoteType, final String line) {
		this.owner = owner;
		this.quoteName = quoteName;
		this.quoteType = quoteType;

		// A line with fewer than ten fields throws ArrayIndexOutOfBoundsException out of the
		// constructor.
		final String[] record = StrTokenizer.getCSVInstance(line).getTokenArray();

		symbol = record[0];
		
		// The second and third fields go into value2 and value1 in that order, so field 1 is
		// stored as value2.
		value2 = parseQuantity(record[1]);
		value1 = parseQuantity(record[2]);
		value3 = parseQuantity(record[3]);
		value4 = parseQuantity(record[4]);

		value5 = parseQuantity(record[5]);
		value6 = parseQuantity(record[6]);
		value7 = parseQuantity(record[7]);

		value8 = parseQuantity(record[8]);
		value9 = parseQuantity(record[9]);
	}

	private Double parseQuantity(final String value) {
		try {
			if (value != null && value.trim().length() > 0 && !value.equals("N/A") && !value.equals("NA")) {
				final char unit = value.charAt(value.length() - 1);
				if (Character.isDigit(unit))
					return Double.parseDouble(value);
				else {
					// "2.5M" parses 2.5 and returns 2500000.0; an unknown last letter prints a
					// message and returns the number unscaled, and text that does not parse
					// returns null.
					double a = Double.parseDouble(value.substring(0, value.length() - 1));
					switch (unit) {
					case 'K':
						a = a * 1000.;
						break;
					case 'M':
						a = a * 1000. * 1000.;
						break;
					case 'B':
						a = a * 1000. * 1000. * 1000.;
						break;
					default:
						System.err.println("Unknown unit " + unit);
						break;
					}
					return a;
				}
			} else
				return null;
		} catch (final NumberFormatException e) {
			System.out.println(e);
		}
		return null;
	}

}
