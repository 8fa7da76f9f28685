/*
 * Wraps each input string in a StringColor, so the colour's value comes from that class's String
 * constructor, while Color is reported as the value type.
 */
package com.daltevex.data.convert;

import com.daltevex.data.type.StringColor;

import java.awt.Color;

@SuppressWarnings({"unchecked"})
class ColorParser implements Parser {

    ColorParser(String pattern) {

    }


    public Color parseColor(String value) {
        return new StringColor(value);
    }

    public Class getValueType() {
        return Color.class;
    }

    public Object parse(String value) {
        return parseColor(value);
    }
}
