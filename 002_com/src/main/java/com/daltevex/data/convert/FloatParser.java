/*
 * Parses text to a Float, through a DecimalFormat when a pattern is given and Float.parseFloat
 * otherwise.
 */
package com.daltevex.data.convert;

import java.text.ParseException;

@SuppressWarnings({"unchecked"})
class FloatParser implements Parser {

    java.text.NumberFormat format;

    FloatParser(String pattern) {
        if (pattern != null) {
            format = new java.text.DecimalFormat(pattern);
        }
    }

    public Float parseFloat(String value) throws ParseException {
        if (format != null) {
            // The parsed Number is converted with floatValue, so digits beyond float precision are
            // rounded away.
            return format.parse(value).floatValue();
        }

        return Float.parseFloat(value);
    }

    public Class getValueType() {
        return Float.class;
    }

    public Object parse(String value) throws ParseException {
        return parseFloat(value);
    }
}
