/*
 * Creates StringArrayParser instances, registered under the lookup key "StringPath".
 */
package com.daltevex.data.convert;

class StringArrayParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new StringArrayParser(pattern);
    }

    public String getName() {
        return "StringPath";
    }
}
