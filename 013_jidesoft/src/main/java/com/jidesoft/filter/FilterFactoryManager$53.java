/*
 * Builds a LessThanFilter from one Comparable operand of the captured val$type. It reports the
 * name "less" and passes the captured resource key and that name to AbstractFilter to get
 * localized condition text.
 */
package com.jidesoft.filter;

import java.util.Locale;

class FilterFactoryManager$53 implements FilterFactoryWithEditProperty {
    final Class val$type;
    final String val$resourceKey;
    final FilterFactoryManager this$0;

    FilterFactoryManager$53(FilterFactoryManager manager, Class type, String resourceKey) {
        this.this$0 = manager;
        this.val$type = type;
        this.val$resourceKey = resourceKey;
    }

    public Filter createFilter(Object... objects) {
        // Only objects[0] is read: an empty array throws ArrayIndexOutOfBoundsException, and a
        // value that is not Comparable throws ClassCastException.
        return new LessThanFilter((Comparable) objects[0]);
    }

    public Class[] getExpectedDataTypes() {
        return new Class[]{this.val$type};
    }

    /**
     * One entry per expected data type, so index 0 here matches the single val$type operand.
     */
    public boolean[] getEditableProperties() {
        return new boolean[]{false};
    }

    public String getName() {
        return "less";
    }

    public String getConditionString(Locale locale) {
        return AbstractFilter.getConditionString(locale, this.val$resourceKey, this.getName());
    }
}
