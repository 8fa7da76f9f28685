/*
 * Builds a GreaterOrEqualFilter from one Number operand of the captured val$type under the name
 * "greaterOrEqual". Condition text comes from AbstractFilter with the captured resource key and
 * that name.
 */
package com.jidesoft.filter;

import java.util.Locale;

class FilterFactoryManager$67 implements FilterFactory {
    final Class val$type;
    final String val$resourceKey;
    final FilterFactoryManager this$0;

    FilterFactoryManager$67(FilterFactoryManager manager, Class type, String resourceKey) {
        this.this$0 = manager;
        this.val$type = type;
        this.val$resourceKey = resourceKey;
    }

    public Filter createFilter(Object... objects) {
        // Reads only objects[0], cast to Number; missing or non-numeric input throws.
        return new GreaterOrEqualFilter((Number) objects[0]);
    }

    public Class[] getExpectedDataTypes() {
        // Single entry for the single operand.
        return new Class[]{this.val$type};
    }

    public String getName() {
        return "greaterOrEqual";
    }

    public String getConditionString(Locale locale) {
        return AbstractFilter.getConditionString(locale, this.val$resourceKey, this.getName());
    }
}
