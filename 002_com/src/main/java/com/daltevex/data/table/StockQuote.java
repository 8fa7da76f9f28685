/*
 * Turns one line of a quote feed into a record of fields that StockQuoteTableModel reads by name.
 * The line is split with CSV quoting and fields are taken by fixed position. Numeric fields go
 * through parseQuantity, which turns suffixed amounts into plain numbers and missing ones into
 * null.
 */
package com.daltevex.data.table;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

class StockQuote {

	final StockQuoteTableModel owner;

	String symbol;

	String name;

	Double price;

	Double change;

	Double volume;

	Double averageVolume;

	String exchange;

	Double marketCap;

	Double bookValue;

	Double ebitda;

	Double dividendPerShare;

	Double dividendYield;

	Double earningsPerShare;

	Double high52Week;

	Double low52Week;

	Double movingAverage50Days;

	Double movingAverage200Days;

	Double priceEarningsRatio;

	Double priceEarningsGrowthRatio;

	Double priceSalesRatio;

	Double priceBookRatio;

	Double shortRatio;

	Double open;

	Double previousClose;
	
	StockQuote(final StockQuoteTableModel owner, final String line) {
		this.owner = owner;

		// split the line on commas and semicolons
		final StrTokenizer tokens = StrTokenizer.getCSVInstance(line);
		tokens.setDelimiterMatcher(StrMatcher.charSetMatcher(new char[]{',', ';'}));

		// Each line needs at least 24 fields; fewer throw ArrayIndexOutOfBoundsException, which
		// the table model catches for that line alone.
		final String[] quotes = tokens.getTokenArray();
		symbol = quotes[0]; // Symbol
		name = quotes[1]; // Name
		price = parseQuantity(quotes[2]); // Price
		change = parseQuantity(quotes[3]); // Change
		volume = parseQuantity(quotes[4]); // Volume

		averageVolume = parseQuantity(quotes[5]); // average daily volume
		exchange = quotes[6]; // stock exchange
		marketCap = parseQuantity(quotes[7]); // market capitalization
		bookValue = parseQuantity(quotes[8]); // book value

		ebitda = parseQuantity(quotes[9]); // EBITDA
		dividendPerShare = parseQuantity(quotes[10]); // dividend per share
		dividendYield = parseQuantity(quotes[11]); // dividend yield
		earningsPerShare = parseQuantity(quotes[12]); // earnings per share

		high52Week = parseQuantity(quotes[13]); // 52-week high
		low52Week = parseQuantity(quotes[14]); // 52-week low
		movingAverage50Days = parseQuantity(quotes[15]); // 50 days moving average
		movingAverage200Days = parseQuantity(quotes[16]); // 200 days moving average

		priceEarningsRatio = parseQuantity(quotes[17]); // price earnings ratio
		priceEarningsGrowthRatio = parseQuantity(quotes[18]); // price earnings growth ratio
		priceSalesRatio = parseQuantity(quotes[19]); // price sales ratio
		priceBookRatio = parseQuantity(quotes[20]); // price book ratio

		shortRatio = parseQuantity(quotes[21]); // short ratio
		open = parseQuantity(quotes[22]); // open
		previousClose = parseQuantity(quotes[23]); // previous close
	}

	/**
	 * Only an empty string and N/A count as missing here; "NA" or a single space fails to parse
	 * after the last character is dropped, and the NumberFormatException path also returns null.
	 */
	private Double parseQuantity(final String value) {
		try {
			if (value != null && value.length() > 0 && !value.equals("N/A")) {
				final char unit = value.charAt(value.length() - 1);
				if (Character.isDigit(unit))
					return Double.parseDouble(value);
				else {
					// The last character is taken as the unit: "1.2B" gives 1.2e9 and "3K" gives
					// 3000.0, while "1.5%" prints an unknown-unit message and returns 1.5
					// unscaled.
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
