/*
 * Wraps the input string in an HtmlString through its String constructor and reports HtmlString as
 * the value type.
 */
package com.daltevex.data.convert;

import com.daltevex.data.type.HtmlString;

@SuppressWarnings({"unchecked"})
class HtmlStringParser implements Parser {

    HtmlStringParser(String pattern) {

    }

    public HtmlString parseHtmlString(String value) {
        return new HtmlString(value);
    }

    public Class getValueType() {
        return HtmlString.class;
    }

    public Object parse(String value) {
        return parseHtmlString(value);
    }
}
