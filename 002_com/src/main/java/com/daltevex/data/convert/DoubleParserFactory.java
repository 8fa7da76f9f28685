/*
 * Creates DoubleParser instances under the lookup key "Double" and forwards the number pattern.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class DoubleParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new DoubleParser(pattern);
    }

    public String getName() {
        return "Double";
    }
}
