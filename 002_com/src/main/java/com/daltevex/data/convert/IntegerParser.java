/*
 * Parses text to an Integer, through a DecimalFormat when a pattern is given and otherwise through
 * Integer.parseInt after cutting off any fraction.
 */
package com.daltevex.data.convert;

import java.text.ParseException;

@SuppressWarnings({"unchecked"})
class IntegerParser implements Parser {

    java.text.NumberFormat format;

    IntegerParser(String pattern) {
        if (pattern != null) {
            format = new java.text.DecimalFormat(pattern);
        }
    }

    public Integer parseInteger(String value) throws ParseException {
        if( format != null ) {
            // intValue truncates, so "123.99" becomes 123 with a pattern too.
            return format.parse(value).intValue();
        } else if (value != null && value.contains(".")) {
            // remove fraction part to be able to convert values such as "123.00" to Integer
            value = value.substring(0, value.indexOf("."));
        }

        // "123.99" was cut to "123", which truncates rather than rounds. ".5" becomes the empty
        // string and throws NumberFormatException.
        return Integer.parseInt(value);
    }

    public Class getValueType() {
        return Integer.class;
    }

    public Object parse(String value) throws ParseException {
        return parseInteger(value);
    }
}
