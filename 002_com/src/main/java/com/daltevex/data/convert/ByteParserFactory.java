/*
 * Supplies ByteParser instances under the lookup key "Byte" and passes the bracketed pattern
 * through unchanged.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class ByteParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new ByteParser(pattern);
    }

    public String getName() {
        return "Byte";
    }
}
