/*
 * Copies the input string into a new mutable StringBuffer. A null input throws
 * NullPointerException from the StringBuffer constructor.
 */
package com.daltevex.data.convert;

class StringBufferParser implements Parser {

    StringBufferParser(String pattern) {

    }

    public StringBuffer parseStringBuffer(String value) {
        return new StringBuffer(value);
    }

    public Class getValueType() {
        return StringBuffer.class;
    }

    public Object parse(String value) {
        return parseStringBuffer(value);
    }
}
