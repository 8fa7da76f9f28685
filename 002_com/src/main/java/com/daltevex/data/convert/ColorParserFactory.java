/*
 * Creates ColorParser instances for the lookup key "Color" and passes the pattern along.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class ColorParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new ColorParser(pattern);
    }

    public String getName() {
        return "Color";
    }
}
