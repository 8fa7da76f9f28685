/*
 * Describes the "false" condition, which takes no operand types and always builds a
 * ComparableCriterion holding Boolean.FALSE. Its label comes from FilterCondition.getLabel.
 */
package com.jidesoft.filter;

import java.util.Locale;

class FalseCondition implements ConditionDefinition {

    final ConditionFactory owner;
    final String resourceKey;

    FalseCondition(ConditionFactory factory, String resourceKey) {
        this.owner = factory;
        this.resourceKey = resourceKey;
    }

    public Criterion createFilter(Object... values) {
        // The literal is autoboxed to Boolean.FALSE, and the passed values are ignored.
        return new ComparableCriterion(false);
    }

    public Class[] getSupportedTypes() {
        return new Class[0];
    }

    public String getId() {
        return "false";
    }

    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
