package com.daltevex.data.convert;

@SuppressWarnings({"unchecked"})
class StringArrayParser implements Parser {

    StringArrayParser(String pattern) {

    }

    // Null input yields an empty array, not null. Non-null text is split with a comma as the
    // separator.
    public String[] parseStringArray(String value) {
        if( value != null ) {
            org.a.a.a.a.g tok = new org.a.a.a.a.g(value, org.a.a.a.a.b.a(','));
            return tok.c();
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
