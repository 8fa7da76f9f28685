/*
 * Creates LongParser instances under the lookup key "Long" and forwards the pattern.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class LongParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new LongParser(pattern);
    }

    public String getName() {
        return "Long";
    }
}
