/*
 * Condition definition with id "all" that returns a new AllCriterion whatever arguments it gets,
 * declares no supported types, and takes its localized name from FilterCondition.getLabel using
 * the stored key and that id.
 */
package com.jidesoft.filter;

import java.util.Locale;

class AllFilterProvider implements ConditionDefinition {
    final String key;

    AllFilterProvider(final ConditionFactory conditionFactory, final String s) {
        key = s;
    }

    public Criterion createFilter(Object... arguments) {
        return new AllCriterion();
    }

    public Class[] getSupportedTypes() {
        return new Class[0];
    }

    public String getId() {
        return "all";
    }

    public String getLocalizedName(final Locale locale) {
        return FilterCondition.getLabel(locale, key, getId());
    }
}
