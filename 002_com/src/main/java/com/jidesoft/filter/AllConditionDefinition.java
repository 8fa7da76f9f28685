/*
 * Describes the "all" filter condition. createFilter ignores its arguments and returns a new
 * AllCriterion on every call. It declares no supported value types and gets its display name from
 * FilterCondition.getLabel, using resourceKey and the id "all".
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * Definition of conditions for all.
 */
class AllConditionDefinition implements ConditionDefinition {
    final ConditionFactory owner;

    final String resourceKey;

    AllConditionDefinition(ConditionFactory owner, String resourceKey) {
        this.owner = owner;
        this.resourceKey = resourceKey;
    }

    @Override
    public Criterion createFilter(Object... values) {
        return new AllCriterion();
    }

    @Override
    public Class[] getSupportedTypes() {
        return new Class[0];
    }

    @Override
    public String getId() {
        return "all";
    }

    @Override
    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
