/*
 * Resolves a type reference such as "Integer" or "Double[#,##0.00]" to a Parser. Each instance
 * indexes the built-in factories by name. create splits off an optional bracketed pattern and uses
 * the matching factory; when no factory matches, it loads the named class by reflection. tryCreate
 * turns any failure into null.
 */
package com.daltevex.data.convert;

import java.util.HashMap;
import java.util.Map;

public class DefaultParserLookup implements ParserLookup {

    private final Map parsers = new HashMap();

    /**
     * Every getName here is distinct, so no map entry overwrites another and the order does not
     * affect lookups.
     */
    private static final ParserFactory[] factories = {

        new DoubleParserFactory(),
        new FloatParserFactory(),
        new LongParserFactory(),
        new IntegerParserFactory(),
        new ShortParserFactory(),
        new ByteParserFactory(),
        new BooleanParserFactory(),
        new StringParserFactory(),
        new StringBufferParserFactory(),
        new DateParserFactory(),
        new VectorParserFactory(),
        new ColorParserFactory(),
        new HtmlStringParserFactory(),
        new IconParserFactory(),
        new ImageParserFactory(),
        new DoubleSeriesParserFactory(),
        new HierarchyParserFactory(),
        new HighLowDoubleParserFactory(),
        new URLParserFactory(),
        new StringArrayParserFactory(),
        new StringDoubleParserFactory()
    };

    public DefaultParserLookup() {
        for (int i = 0; i < factories.length; i++) {
            ParserFactory factory = factories[i];
            parsers.put(factory.getName(), factory);
        }
    }

    @SuppressWarnings({"UseOfObsoleteCollectionType"})
    public Parser create(String reference) throws ClassNotFoundException, NoSuchMethodException {
        String pattern = null;
        // "Double[#,##0.00]" gives patternIndex 6, pattern "#,##0.00" and reference "Double". The
        // last character is taken to be the closing bracket.
        if (reference != null && reference.contains("[")) {
            int patternIndex = reference.indexOf("[");
            pattern =reference.substring(patternIndex+1, reference.length()-1);
            reference = reference.substring(0, patternIndex);
        }

        // Keys match exactly, so "java.lang.Integer" misses here and is handled by reflection.
        ParserFactory factory = (ParserFactory)parsers.get(reference);
        if( factory != null ) {
            return factory.createParser(pattern);
        }

        return new ReflectionParserFactory(reference).createParser(pattern);
    }

    @SuppressWarnings({"EmptyCatchBlock"})
    public Parser tryCreate(String reference) {
        try {
            return create(reference);
        } catch (Exception e) {
        }
        return null;
    }
}
