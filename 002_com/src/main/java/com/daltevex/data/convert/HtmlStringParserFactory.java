/*
 * Creates HtmlStringParser instances registered under the lookup key "HtmlString".
 */
package com.daltevex.data.convert;

class HtmlStringParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new HtmlStringParser(pattern);
    }

    public String getName() {
        return "HtmlString";
    }
}
