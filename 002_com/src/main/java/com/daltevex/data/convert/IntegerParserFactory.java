/*
 * Creates IntegerParser instances under the lookup key "Integer" and forwards the pattern.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class IntegerParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new IntegerParser(pattern);
    }

    public String getName() {
        return "Integer";
    }
}
