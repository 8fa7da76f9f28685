/*
 * Resolves a class name and its public String constructor once, then hands both to each
 * ReflectionParser it creates. DefaultParserLookup falls back to it for names without a registered
 * factory.
 */
package com.daltevex.data.convert;

import java.lang.reflect.Constructor;

class ReflectionParserFactory implements ParserFactory {

    private Class type;
    private Constructor constructor = null;

    ReflectionParserFactory(String ref) throws ClassNotFoundException, NoSuchMethodException {
        Class c = null;
        try {
            c = Class.forName(ref);
        } catch (ClassNotFoundException e) {
            // if no package is given we assume java.lang.
            try {
                // "StringBuilder" fails as given, then loads as java.lang.StringBuilder.
                c = Class.forName("java.lang." + ref);
            } catch (ClassNotFoundException e2) {
                // throw with the original exception as cause
                throw new ClassNotFoundException("Invalid class " + ref, e);
            }
        }
        if (c != null) {
            // Throws NoSuchMethodException for a class without a public constructor taking one
            // String.
            constructor = c.getConstructor(String.class);
            type = c;
        }
    }

    public Parser createParser(String pattern) {
       return new ReflectionParser(constructor, type, pattern);
    }

    public String getName() {
        return "Reflection";
    }
}
