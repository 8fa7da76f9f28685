/*
 * Passes the input string to the StringDouble String constructor and reports StringDouble as the
 * value type.
 */
package com.daltevex.data.convert;

import com.daltevex.data.type.StringDouble;

class StringDoubleParser implements Parser {

    StringDoubleParser(String pattern) {

    }

    public StringDouble parseStringDouble(String value) {
        return new StringDouble(value);
    }

    public Class getValueType() {
        return StringDouble.class;
    }

    public Object parse(String value) {
        return parseStringDouble(value);
    }
}
