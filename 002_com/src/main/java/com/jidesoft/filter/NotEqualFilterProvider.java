/*
 * Condition definition with id "not.equal" for the single type it is given, producing a
 * NotEqualCriterion from its first argument.
 */
package com.jidesoft.filter;

import java.util.Locale;

class NotEqualFilterProvider implements ConditionDefinition {
    final Class type;
    final String key;

    NotEqualFilterProvider(final ConditionFactory conditionFactory, final Class aClass, final String s) {
        type = aClass;
        key = s;
    }

    public Criterion createFilter(Object... arguments) {
        // The first argument must be a String or null. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException, and any other type throws ClassCastException.
        return new NotEqualCriterion((String) arguments[0]);
    }

    public Class[] getSupportedTypes() {
        return new Class[]{type};
    }

    public String getId() {
        return "not.equal";
    }

    public String getLocalizedName(final Locale locale) {
        return FilterCondition.getLabel(locale, key, getId());
    }
}
