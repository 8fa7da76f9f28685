/*
 * Creates DoubleSeriesParser instances for the lookup key "DoubleSeries" and passes the pattern
 * along.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class DoubleSeriesParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new DoubleSeriesParser(pattern);
    }

    public String getName() {
        return "DoubleSeries";
    }
}
