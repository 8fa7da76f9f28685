/*
 * Builds parsers for a pattern, and getName is the key the lookup indexes it by.
 */
package com.daltevex.data.convert;

public interface ParserFactory {
    Parser createParser(String pattern);

    String getName();
}
