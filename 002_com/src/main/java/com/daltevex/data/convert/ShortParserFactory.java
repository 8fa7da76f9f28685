/*
 * Creates ShortParser instances under the lookup key "Short" and forwards the pattern.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class ShortParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new ShortParser(pattern);
    }

    public String getName() {
        return "Short";
    }
}
