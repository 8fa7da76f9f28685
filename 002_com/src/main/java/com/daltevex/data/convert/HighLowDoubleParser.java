/*
 * Passes the whole input string to the HighLowDouble String constructor, so parsing rules and
 * failures belong to that class.
 */
package com.daltevex.data.convert;

import com.daltevex.data.type.HighLowDouble;

@SuppressWarnings({"unchecked"})
class HighLowDoubleParser implements Parser {

    HighLowDoubleParser(String pattern) {

    }

    public HighLowDouble parseHighLowDouble(String value) {
        return new HighLowDouble(value);
    }

    public Class getValueType() {
        return HighLowDouble.class;
    }

    public Object parse(String value) {
        return parseHighLowDouble(value);
    }
}
