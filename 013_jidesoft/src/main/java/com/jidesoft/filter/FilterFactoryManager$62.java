/*
 * Builds a NotFilter around an InFilter over one array argument, under the name "not.in". The
 * expected type is the array class of the captured val$type, the same as the "in" factory.
 */
package com.jidesoft.filter;

import java.lang.reflect.Array;
import java.util.Locale;

class FilterFactoryManager$62 implements FilterFactory {
    final Class val$type;
    final String val$resourceKey;
    final FilterFactoryManager this$0;

    FilterFactoryManager$62(FilterFactoryManager manager, Class type, String resourceKey) {
        this.this$0 = manager;
        this.val$type = type;
        this.val$resourceKey = resourceKey;
    }

    public Filter createFilter(Object... objects) {
        // objects[0] holds the whole candidate array; the InFilter is built first and then negated
        // by the wrapping NotFilter.
        return new NotFilter(new InFilter((Object[]) objects[0]));
    }

    public Class[] getExpectedDataTypes() {
        // For val$type Integer.class this gives Integer[].class.
        return new Class[]{Array.newInstance(this.val$type, 0).getClass()};
    }

    public String getName() {
        return "not.in";
    }

    public String getConditionString(Locale locale) {
        return AbstractFilter.getConditionString(locale, this.val$resourceKey, this.getName());
    }
}
