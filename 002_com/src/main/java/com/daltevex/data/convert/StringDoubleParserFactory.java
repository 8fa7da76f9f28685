/*
 * Creates StringDoubleParser instances under the lookup key "StringDouble".
 */
package com.daltevex.data.convert;

class StringDoubleParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new StringDoubleParser(pattern);
    }

    public String getName() {
        return "StringDouble";
    }
}
