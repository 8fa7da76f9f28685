/*
 * Parses text to a Double, with a DecimalFormat built from the pattern when one is given and
 * Double.parseDouble otherwise.
 */
package com.daltevex.data.convert;

import java.text.ParseException;

@SuppressWarnings({"unchecked"})
class DoubleParser implements Parser {

    java.text.NumberFormat format;

    DoubleParser(String pattern) {
        if (pattern != null) {
            format = new java.text.DecimalFormat(pattern);
        }
    }

    public Double parseDouble(String value) throws ParseException {
        if( format != null ) {
            // NumberFormat.parse reads only a leading number, so with pattern "0.0" the text
            // "1.5kg" yields 1.5, whereas Double.parseDouble rejects it.
            return format.parse(value).doubleValue();
        }

        return Double.parseDouble(value);
    }

    public Class getValueType() {
        return Double.class;
    }

    public Object parse(String value) throws ParseException {
        return parseDouble(value);
    }
}
