/*
 * Defines a condition with id "all" whose filter is a new AllCriterion built without reading the
 * passed values. Its label comes from FilterCondition.getLabel using the stored resource key and
 * that id.
 */
package com.jidesoft.filter;

import java.util.Locale;

class AllCondition implements ConditionDefinition {

    final ConditionFactory owner;
    final String resourceKey;

    AllCondition(ConditionFactory factory, String resourceKey) {
        this.owner = factory;
        this.resourceKey = resourceKey;
    }

    public Criterion createFilter(Object... values) {
        return new AllCriterion();
    }

    public Class[] getSupportedTypes() {
        // The empty array means the condition takes no operand values.
        return new Class[0];
    }

    public String getId() {
        return "all";
    }

    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
