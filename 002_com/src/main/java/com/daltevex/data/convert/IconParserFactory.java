/*
 * Creates IconParser instances under the lookup key "Icon".
 */
package com.daltevex.data.convert;

class IconParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new IconParser(pattern);
    }

    public String getName() {
        return "Icon";
    }
}
