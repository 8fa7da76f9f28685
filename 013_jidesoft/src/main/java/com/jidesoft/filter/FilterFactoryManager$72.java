/*
 * Produces an AllFilter named "all" that takes no operands. Condition text comes from
 * AbstractFilter using the captured resource key.
 */
package com.jidesoft.filter;

import java.util.Locale;

class FilterFactoryManager$72 implements FilterFactory {
    final String val$resourceKey;
    final FilterFactoryManager this$0;

    FilterFactoryManager$72(FilterFactoryManager manager, String resourceKey) {
        this.this$0 = manager;
        this.val$resourceKey = resourceKey;
    }

    public Filter createFilter(Object... objects) {
        // Arguments are ignored; a new AllFilter is returned on each call.
        return new AllFilter();
    }

    public Class[] getExpectedDataTypes() {
        // Zero entries: nothing to collect.
        return new Class[0];
    }

    public String getName() {
        return "all";
    }

    public String getConditionString(Locale locale) {
        return AbstractFilter.getConditionString(locale, this.val$resourceKey, this.getName());
    }
}
