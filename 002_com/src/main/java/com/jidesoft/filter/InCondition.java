/*
 * Describes the "in" condition: one operand whose type is an array of elementType, and a filter
 * built as an InCriterion over that array. The label comes from FilterCondition.getLabel with the
 * stored resource key and id.
 */
package com.jidesoft.filter;

import java.lang.reflect.Array;
import java.util.Locale;

class InCondition implements ConditionDefinition {

    final ConditionFactory owner;
    final Class elementType;
    final String resourceKey;

    InCondition(ConditionFactory owner, Class elementType, String resourceKey) {
        this.owner = owner;
        this.elementType = elementType;
        this.resourceKey = resourceKey;
    }

    /**
     * {@inheritDoc}
     */
    public Criterion createFilter(Object... values) {
        // values[0] must itself be an Object array holding the accepted values. Any other type
        // makes the cast throw ClassCastException.
        return new InCriterion((Object[]) values[0]);
    }

    /**
     * {@inheritDoc}
     */
    public Class[] getSupportedTypes() {
        // A zero-length array is created only to obtain its class. For example, String.class
        // yields String[].class.
        Object o = Array.newInstance(elementType, 0);
         return new Class[]{o.getClass()};
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return "in";
    }

    /**
     * {@inheritDoc}
     */
    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
