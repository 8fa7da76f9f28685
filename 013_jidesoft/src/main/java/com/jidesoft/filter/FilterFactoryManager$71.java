/*
 * Builds a NotBetweenFilter from two Number bounds of the captured val$type under the name
 * "not.between". Display text is resolved from the captured resource key and that name.
 */
package com.jidesoft.filter;

import java.util.Locale;

class FilterFactoryManager$71 implements FilterFactory {
    final Class val$type;
    final String val$resourceKey;
    final FilterFactoryManager this$0;

    FilterFactoryManager$71(FilterFactoryManager manager, Class type, String resourceKey) {
        this.this$0 = manager;
        this.val$type = type;
        this.val$resourceKey = resourceKey;
    }

    public Filter createFilter(Object... objects) {
        // Both objects[0] and objects[1] must be Numbers; a missing second bound throws
        // ArrayIndexOutOfBoundsException.
        return new NotBetweenFilter((Number) objects[0], (Number) objects[1]);
    }

    public Class[] getExpectedDataTypes() {
        // One entry per bound, in read order.
        return new Class[]{this.val$type, this.val$type};
    }

    public String getName() {
        return "not.between";
    }

    public String getConditionString(Locale locale) {
        return AbstractFilter.getConditionString(locale, this.val$resourceKey, this.getName());
    }
}
