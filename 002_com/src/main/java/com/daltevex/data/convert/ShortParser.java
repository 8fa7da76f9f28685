/*
 * Parses text to a Short, through a DecimalFormat when a pattern is given and Short.parseShort
 * otherwise.
 */
package com.daltevex.data.convert;

import java.text.ParseException;

@SuppressWarnings({"unchecked"})
class ShortParser implements Parser {

    java.text.NumberFormat format;

    ShortParser(String pattern) {
        if (pattern != null) {
            format = new java.text.DecimalFormat(pattern);
        }
    }

    public Short parseShort(String value) throws ParseException {
        if( format != null ) {
            // shortValue narrows, so "40000" yields -25536 here, while Short.parseShort would
            // throw for it.
            return format.parse(value).shortValue();
        }

        return Short.parseShort(value);
    }

    public Class getValueType() {
        return Short.class;
    }

    public Object parse(String value) throws ParseException {
        return parseShort(value);
    }
}
