/*
 * Creates HighLowDoubleParser instances for the lookup key "HighLowDouble" and passes the pattern
 * along.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class HighLowDoubleParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new HighLowDoubleParser(pattern);
    }

    public String getName() {
        return "HighLowDouble";
    }
}
