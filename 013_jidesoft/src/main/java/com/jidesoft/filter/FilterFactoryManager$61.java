/*
 * Builds an InFilter from a single argument that is itself an array of candidate values, under the
 * name "in". The expected data type is the array class of the captured val$type.
 */
package com.jidesoft.filter;

import java.lang.reflect.Array;
import java.util.Locale;

class FilterFactoryManager$61 implements FilterFactory {
    final Class val$type;
    final String val$resourceKey;
    final FilterFactoryManager this$0;

    FilterFactoryManager$61(FilterFactoryManager manager, Class type, String resourceKey) {
        this.this$0 = manager;
        this.val$type = type;
        this.val$resourceKey = resourceKey;
    }

    public Filter createFilter(Object... objects) {
        // The whole candidate list arrives as objects[0] and must be an Object array; passing the
        // values spread out as separate varargs would fail the cast.
        return new InFilter((Object[]) objects[0]);
    }

    public Class[] getExpectedDataTypes() {
        // A zero-length array is created only to get its class: with val$type String.class, this
        // yields String[].class.
        return new Class[]{Array.newInstance(this.val$type, 0).getClass()};
    }

    public String getName() {
        return "in";
    }

    public String getConditionString(Locale locale) {
        return AbstractFilter.getConditionString(locale, this.val$resourceKey, this.getName());
    }
}
