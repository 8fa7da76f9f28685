/*
 * Identity conversion: the input string, null included, comes back unchanged as the parsed value.
 */
package com.daltevex.data.convert;

class StringParser implements Parser {

    StringParser(String pattern) {

    }

    public String parseString(String value) {
        return value;
    }

    public Class getValueType() {
        return String.class;
    }

    public Object parse(String value) {
        return parseString(value);
    }
}
