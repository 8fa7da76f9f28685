/*
 * Registers the Boolean parser under the lookup key "Boolean" and builds a new parser on each
 * createParser call.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class BooleanParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new BooleanParser(pattern);
    }

    public String getName() {
        return "Boolean";
    }
}
