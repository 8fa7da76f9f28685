/*
 * Builds a BetweenFilter from two Comparable bounds of the captured val$type under the name
 * "between". Both bounds are marked non-editable, and the display text comes from AbstractFilter
 * using the captured resource key.
 */
package com.jidesoft.filter;

import java.util.Locale;

class FilterFactoryManager$56 implements FilterFactoryWithEditProperty {
    final Class val$type;
    final String val$resourceKey;
    final FilterFactoryManager this$0;

    FilterFactoryManager$56(FilterFactoryManager manager, Class type, String resourceKey) {
        this.this$0 = manager;
        this.val$type = type;
        this.val$resourceKey = resourceKey;
    }

    public Filter createFilter(Object... objects) {
        // Needs at least two arguments, for example (1, 10): objects[0] becomes the first bound
        // and objects[1] the second; with fewer arguments it throws
        // ArrayIndexOutOfBoundsException.
        return new BetweenFilter((Comparable) objects[0], (Comparable) objects[1]);
    }

    public Class[] getExpectedDataTypes() {
        // Two entries, one per bound, in the same order as createFilter reads them.
        return new Class[]{this.val$type, this.val$type};
    }

    public boolean[] getEditableProperties() {
        return new boolean[]{false, false};
    }

    public String getName() {
        return "between";
    }

    public String getConditionString(Locale locale) {
        return AbstractFilter.getConditionString(locale, this.val$resourceKey, this.getName());
    }
}
