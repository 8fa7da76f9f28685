/*
 * Splits a comma-separated string with commons-lang StrTokenizer, so "a,b,c" gives {"a","b","c"}.
 * Null input gives an empty array rather than an error.
 */
package com.daltevex.data.convert;

import org.apache.commons.lang.text.StrMatcher;
import org.apache.commons.lang.text.StrTokenizer;

@SuppressWarnings({"unchecked"})
class StringArrayParser implements Parser {

    StringArrayParser(String pattern) {

    }

    public String[] parseStringArray(String value) {
        if( value != null ) {
            StrTokenizer tok = new StrTokenizer(value, StrMatcher.charMatcher(','));
            return tok.getTokenArray();
        }

        return new String[0];
    }

    public Class getValueType() {
        return String[].class;
    }

    public Object parse(String value) {
        return parseStringArray(value);
    }
}
