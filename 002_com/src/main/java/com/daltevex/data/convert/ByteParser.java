/*
 * Parses text to a Byte, through a DecimalFormat when a pattern is given and through
 * Byte.parseByte otherwise.
 */
package com.daltevex.data.convert;

import java.text.ParseException;

@SuppressWarnings({"unchecked"})
class ByteParser implements Parser {

    // Null when no pattern was given, which selects the Byte.parseByte path.
    java.text.NumberFormat format;

    ByteParser(String pattern) {
        if (pattern != null) {
            format = new java.text.DecimalFormat(pattern);
        }
    }

    public Byte parseByte(String value) throws ParseException {
        if( format != null ) {
            // The parsed Number is narrowed, so "300" yields 44 here, while Byte.parseByte would
            // throw NumberFormatException for it.
            return format.parse(value).byteValue();
        }
        return Byte.parseByte(value);
    }

    public Class getValueType() {
        return Byte.class;
    }

    public Object parse(String value) throws ParseException {
        return parseByte(value);
    }
}
