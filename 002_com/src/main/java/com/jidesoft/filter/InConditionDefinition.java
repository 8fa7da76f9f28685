/*
 * Describes the "in" filter condition. createFilter wraps the first argument, taken as an Object
 * array, in an InCriterion. The only supported type is the array class of the element type, and
 * the display name comes from FilterCondition.getLabel using resourceKey and the id.
 */
package com.jidesoft.filter;

import java.lang.reflect.Array;
import java.util.Locale;

/**
 * Definition of conditions for "in".
 */
class InConditionDefinition implements ConditionDefinition {
    final ConditionFactory owner;

    final Class elementType;
    final String resourceKey;

    InConditionDefinition(ConditionFactory owner, Class elementType, String resourceKey) {
        this.owner = owner;
        this.elementType = elementType;
        this.resourceKey = resourceKey;
    }

    @Override
    public Criterion createFilter(Object... values) {
        return new InCriterion((Object[]) values[0]);
    }

    @Override
    public Class[] getSupportedTypes() {
        // The zero-length array only supplies its class; for example, elementType String.class
        // gives String[].class.
        return new Class[]{Array.newInstance(elementType, 0).getClass()};
    }

    @Override
    public String getId() {
        return "in";
    }

    @Override
    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
