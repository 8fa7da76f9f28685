/*
 * Describes a condition with id "equal" that declares the single value type given at construction.
 * It builds a ComparableCriterion from the first supplied value and resolves its localized label
 * through FilterCondition.getLabel with the stored resource key.
 */
package com.jidesoft.filter;

import java.util.Locale;

class EqualToCondition implements ConditionDefinition {

    final ConditionFactory owner;
    final Class valueType;
    final String resourceKey;

    EqualToCondition(ConditionFactory filterFactory, Class valueType, String resourceKey) {
        this.owner = filterFactory;
        this.valueType = valueType;
        this.resourceKey = resourceKey;
    }

    /**
     * {@inheritDoc}
     */
    public Criterion createFilter(Object... values) {
        // Needs at least one value: with none, values[0] throws ArrayIndexOutOfBoundsException,
        // and any values after the first are dropped.
        return new ComparableCriterion(values[0]);
    }

    /**
     * {@inheritDoc}
     */
    public Class[] getSupportedTypes() {
        return new Class[]{valueType};
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return "equal";
    }

    /**
     * {@inheritDoc}
     */
    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
