/*
 * Builds a HierarchyElement from the input string through its String constructor, and declares
 * SerializableFilter as the value type callers see.
 */
package com.daltevex.data.convert;

import com.daltevex.data.type.HierarchyElement;
import com.daltevex.filter.SerializableFilter;

@SuppressWarnings({"unchecked"})
class HierarchyParser implements Parser {

    HierarchyParser(String pattern) {

    }


    public HierarchyElement parseHierarchy(String value) {
        return new HierarchyElement(value);
    }

    public Class getValueType() {
        return SerializableFilter.class;
    }

    public Object parse(String value) {
        return parseHierarchy(value);
    }
}
