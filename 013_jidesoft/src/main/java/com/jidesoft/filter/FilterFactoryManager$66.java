/*
 * Produces a NotFilter around a new EmptyFilter under the name "not.empty", with generic
 * signatures. No operand types are expected, and the condition string uses the captured resource
 * key.
 */
package com.jidesoft.filter;

import java.util.Locale;

class FilterFactoryManager$66 implements FilterFactory {
    final String val$resourceKey;
    final FilterFactoryManager this$0;

    FilterFactoryManager$66(FilterFactoryManager manager, String resourceKey) {
        this.this$0 = manager;
        this.val$resourceKey = resourceKey;
    }

    public Filter<Object> createFilter(Object... objects) {
        // Arguments are ignored; each call wraps a freshly made EmptyFilter.
        return new NotFilter(new EmptyFilter());
    }

    public Class<?>[] getExpectedDataTypes() {
        // Zero-length, so callers collect no values.
        return new Class[0];
    }

    public String getName() {
        return "not.empty";
    }

    public String getConditionString(Locale locale) {
        return AbstractFilter.getConditionString(locale, this.val$resourceKey, this.getName());
    }
}
