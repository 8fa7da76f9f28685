/*
 * Describes the "empty" condition, which takes no operand types and builds a new EmptyCriterion
 * without reading its values. The label is resolved through FilterCondition.getLabel with the
 * stored resource key and id.
 */
package com.jidesoft.filter;

import java.util.Locale;

class EmptyCondition2 implements ConditionDefinition {

    final ConditionFactory owner;
    final String resourceKey;

    EmptyCondition2(ConditionFactory factory, String resourceKey) {
        this.owner = factory;
        this.resourceKey = resourceKey;
    }

    public Criterion createFilter(Object... values) {
        // Arguments are ignored, and each call returns a fresh criterion.
        return new EmptyCriterion();
    }

    public Class[] getSupportedTypes() {
        return new Class[0];
    }

    public String getId() {
        return "empty";
    }


    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
