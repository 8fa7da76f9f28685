/*
 * Describes an "equal" condition for one value type, the type given to the constructor. It wraps
 * the first supplied value in a ComparableCriterion and labels itself through
 * FilterCondition.getLabel.
 */
package com.jidesoft.filter;

import java.util.Locale;

class EqualCondition implements ConditionDefinition {

    final ConditionFactory owner;
    final Class valueType;
    final String resourceKey;

    EqualCondition(ConditionFactory factory, Class valueType, String resourceKey) {
        this.owner = factory;
        this.valueType = valueType;
        this.resourceKey = resourceKey;
    }

    public Criterion createFilter(Object... values) {
        // Only values[0] is used, and extra values are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException.
        return new ComparableCriterion(values[0]);
    }

    public Class[] getSupportedTypes() {
        return new Class[]{valueType};
    }

    public String getId() {
        return "equal";
    }

    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
