/*
 * Describes the "true" condition, which declares no operand types and always builds a
 * ComparableCriterion holding Boolean.TRUE. The label comes from FilterCondition.getLabel.
 */
package com.jidesoft.filter;

import java.util.Locale;

class TrueCondition implements ConditionDefinition {

    final ConditionFactory owner;
    final String resourceKey;

    TrueCondition(ConditionFactory factory, String resourceKey) {
        this.owner = factory;
        this.resourceKey = resourceKey;
    }

    public Criterion createFilter(Object... values) {
        // The literal is autoboxed to Boolean.TRUE, and the values argument is ignored.
        return new ComparableCriterion(true);
    }

    public Class[] getSupportedTypes() {
        return new Class[0];
    }

    public String getId() {
        return "true";
    }

    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
