/*
 * Creates VectorParser instances under the lookup key "Vector".
 */
package com.daltevex.data.convert;

class VectorParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new VectorParser(pattern);
    }

    public String getName() {
        return "Vector";
    }
}
