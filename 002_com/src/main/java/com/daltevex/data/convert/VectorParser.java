/*
 * Wraps the input string in a ValueList through its String constructor and returns it as a
 * ValueCollection, while declaring java.util.Vector as the value type.
 */
package com.daltevex.data.convert;

import com.daltevex.data.values.ValueCollection;
import com.daltevex.data.values.ValueList;

import java.util.Vector;

@SuppressWarnings({"unchecked"})
class VectorParser implements Parser {

    VectorParser(String pattern) {

    }

    public ValueCollection parseVector(String value) {
        return new ValueList(value);
    }

    public Class getValueType() {
        return Vector.class;
    }

    public Object parse(String value) {
        return parseVector(value);
    }
}
