/*
 * Creates ImageParser instances under the lookup key "Image".
 */
package com.daltevex.data.convert;

class ImageParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new ImageParser(pattern);
    }

    public String getName() {
        return "Image";
    }
}
