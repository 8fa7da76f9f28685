/*
 * Builds a java.net.URL from the text. Input without a known protocol, such as "host/path", or
 * null throws MalformedURLException.
 */
package com.daltevex.data.convert;

import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings({"unchecked"})
class URLParser implements Parser {

    URLParser(String pattern) {

    }

    public URL parseURL(String value) throws MalformedURLException {
        return new URL(value);
    }

    public Class getValueType() {
        return URL.class;
    }

    public Object parse(String value) throws MalformedURLException {
        return parseURL(value);
    }
}
