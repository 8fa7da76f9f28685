/*
 * Contract for every converter: parse turns one string into a value, and getValueType names the
 * class callers should expect.
 */
package com.daltevex.data.convert;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

public interface Parser {
    Class getValueType();

    Object parse(String value) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException, ParseException;
}
