/*
 * Creates DateParser instances under the key "Date" and forwards a date pattern such as
 * "yyyy-MM-dd".
 */
package com.daltevex.data.convert;

@SuppressWarnings({"UseOfObsoleteCollectionType"})
class DateParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new DateParser(pattern);
    }

    public String getName() {
        return "Date";
    }
}
