/*
 * Creates HierarchyParser instances registered under the lookup key "Hierarchy".
 */
package com.daltevex.data.convert;

class HierarchyParserFactory implements ParserFactory {
    public Parser createParser(String pattern) {
        return new HierarchyParser(pattern);
    }

    public String getName() {
        return "Hierarchy";
    }
}
