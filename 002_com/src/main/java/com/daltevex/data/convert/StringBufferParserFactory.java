/*
 * Creates StringBufferParser instances under the lookup key "StringBuffer".
 */
package com.daltevex.data.convert;

class StringBufferParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new StringBufferParser(pattern);
    }

    public String getName() {
        return "StringBuffer";
    }
}
