/*
 * Converts text by calling a single-String constructor resolved earlier by
 * ReflectionParserFactory, and reports that constructor's class as the value type.
 */
package com.daltevex.data.convert;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class ReflectionParser implements Parser {

    private Constructor constructor;
    private Class type;

    ReflectionParser(Constructor constructor, Class type, String pattern) {
        this.constructor = constructor;
        this.type = type;
    }

    public Object parse(String value) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // An exception thrown inside the constructor reaches the caller wrapped in
        // InvocationTargetException.
        Object[] initArgs = new Object[] {
            value
        };
        return constructor.newInstance(initArgs);
    }

    public Class getValueType() {
        return type;
    }
}
