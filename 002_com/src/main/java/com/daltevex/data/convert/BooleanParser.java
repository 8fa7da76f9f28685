/*
 * Turns text into a Boolean. Only "true", in any letter case, gives true, and every other string,
 * null included, gives false.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"unchecked"})
class BooleanParser implements Parser {

    BooleanParser(String pattern) {

    }


    public Boolean parseBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    public Class getValueType() {
        return Boolean.class;
    }

    public Object parse(String value) {
        return parseBoolean(value);
    }
}
