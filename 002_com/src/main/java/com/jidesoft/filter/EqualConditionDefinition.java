/*
 * Describes the "equal" filter condition. createFilter casts the first argument to Number and
 * wraps it in a ComparableCriterion. The only supported type is the value type given at
 * construction, and the display name comes from FilterCondition.getLabel using resourceKey and the
 * id.
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * Definition of conditions for "equal".
 */
class EqualConditionDefinition implements ConditionDefinition {
    final ConditionFactory owner;

    final Class valueType;
    final String resourceKey;

    EqualConditionDefinition(ConditionFactory owner, Class valueType, String resourceKey) {
        this.owner = owner;
        this.valueType = valueType;
        this.resourceKey = resourceKey;
    }

    @Override
    public Criterion createFilter(Object... values) {
        // Only values[0] is read; an empty argument list throws ArrayIndexOutOfBoundsException.
        return new ComparableCriterion((Number) values[0]);
    }

    @Override
    public Class[] getSupportedTypes() {
        return new Class[]{valueType};
    }

    @Override
    public String getId() {
        return "equal";
    }

    @Override
    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
