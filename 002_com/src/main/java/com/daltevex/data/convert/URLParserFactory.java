/*
 * Creates URLParser instances under the lookup key "URL" and passes the pattern along.
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class URLParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new URLParser(pattern);
    }

    public String getName() {
        return "URL";
    }
}
