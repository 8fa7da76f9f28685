/*
 * Parses text to a Long, through a DecimalFormat when a pattern is given and Long.parseLong
 * otherwise.
 */
package com.daltevex.data.convert;

import java.text.ParseException;

@SuppressWarnings({"unchecked"})
class LongParser implements Parser {

    java.text.NumberFormat format;

    LongParser(String pattern) {
        if (pattern != null) {
            format = new java.text.DecimalFormat(pattern);
        }
    }

    public Long parseLong(String value) throws ParseException {
        if( format != null ) {
            // longValue truncates a fractional match, so "42.9" with pattern "0.#" yields 42.
            return format.parse(value).longValue();
        }

        return Long.parseLong(value);
    }

    public Class getValueType() {
        return Long.class;
    }

    public Object parse(String value) throws ParseException {
        return parseLong(value);
    }
}
