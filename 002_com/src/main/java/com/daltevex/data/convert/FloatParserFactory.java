/*
 * Creates FloatParser instances under the lookup key "Float" and forwards the pattern.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class FloatParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new FloatParser(pattern);
    }

    public String getName() {
        return "Float";
    }
}
