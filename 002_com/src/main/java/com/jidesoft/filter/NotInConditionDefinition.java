/*
 * Describes the "not in" filter condition. createFilter negates an InCriterion built from the
 * first argument, taken as an Object array. The only supported type is the array class of the
 * element type, and the display name comes from FilterCondition.getLabel using resourceKey and the
 * id.
 */
package com.jidesoft.filter;

import java.lang.reflect.Array;
import java.util.Locale;

/**
 * Definition of conditions for "not in".
 */
class NotInConditionDefinition implements ConditionDefinition {
    final ConditionFactory owner;

    final Class elementType;
    final String resourceKey;

    NotInConditionDefinition(ConditionFactory owner, Class elementType, String resourceKey) {
        this.owner = owner;
        this.elementType = elementType;
        this.resourceKey = resourceKey;
    }

    @Override
    public Criterion createFilter(Object... values) {
        return new NotCriterion(new InCriterion((Object[]) values[0]));
    }

    @Override
    public Class[] getSupportedTypes() {
        // The zero-length array only supplies its class; for example, elementType Integer.class
        // gives Integer[].class.
        return new Class[]{Array.newInstance(elementType, 0).getClass()};
    }

    @Override
    public String getId() {
        return "not.in";
    }

    @Override
    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
