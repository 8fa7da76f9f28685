/*
 * Describes the "not.in" condition: one operand typed as an array of elementType, and a filter
 * that negates an InCriterion over that array by wrapping it in NotCriterion. The label is
 * resolved through FilterCondition.getLabel.
 */
package com.jidesoft.filter;

import java.lang.reflect.Array;
import java.util.Locale;

class NotInCondition implements ConditionDefinition {

    final ConditionFactory owner;
    final Class elementType;
    final String resourceKey;

    NotInCondition(ConditionFactory owner, Class elementType, String resourceKey) {
        this.owner = owner;
        this.elementType = elementType;
        this.resourceKey = resourceKey;
    }

    /**
     * {@inheritDoc}
     */
    public Criterion createFilter(Object... values) {
        // values[0] must be an Object array, otherwise the cast throws ClassCastException. Rows
        // are then kept only when the inner InCriterion does not match.
        return new NotCriterion(new InCriterion((Object[]) values[0]));
    }

    /**
     * {@inheritDoc}
     */
    public Class[] getSupportedTypes() {
        // Builds an empty array only to read its array class. For example, Integer.class gives
        // Integer[].class.
        Object o = Array.newInstance(elementType, 0);
         return new Class[]{o.getClass()};
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return "not.in";
    }


    /**
     * {@inheritDoc}
     */
    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
