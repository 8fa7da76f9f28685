/*
 * Creates StringParser instances under the lookup key "String" and passes the pattern along.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class StringParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new StringParser(pattern);
    }

    public String getName() {
        return "String";
    }
}
