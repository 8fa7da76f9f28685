/*
 * Parses text to a java.util.Date with a SimpleDateFormat built once per parser, from the pattern
 * or else from the default pattern and locale.
 */
package com.daltevex.data.convert;

import java.text.ParseException;

@SuppressWarnings({"unchecked"})
class DateParser implements Parser {

    // Set on both constructor branches, so parse never sees it null, unlike the number parsers'
    // format.
    java.text.DateFormat format;

    DateParser(String pattern) {

        if (pattern != null) {
            format = new java.text.SimpleDateFormat(pattern);
        } else {
            format = new java.text.SimpleDateFormat();
        }
    }

    public Object parse(String value) throws ParseException {
        return format.parse(value);
    }

    public Class getValueType() {
        return java.util.Date.class;
    }
}
