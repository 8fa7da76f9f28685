/*
 * Describes a condition that, like AllCondition, reports the id "all", makes a new AllCriterion
 * for any arguments and declares no operand types. Its localized name comes from
 * FilterCondition.getLabel with the stored resource key and that id.
 */
package com.jidesoft.filter;

import java.util.Locale;

class AnyCondition  implements ConditionDefinition {

    final ConditionFactory owner;
    final String resourceKey;


    AnyCondition(ConditionFactory filterFactory, String resourceKey) {
        this.owner = filterFactory;
        this.resourceKey = resourceKey;
    }

    /**
     * {@inheritDoc}
     */
    public Criterion createFilter(Object... values) {
        // The values array is never read, so it may be empty.
        return new AllCriterion();
    }


    /**
     * {@inheritDoc}
     */
    public Class[] getSupportedTypes() {
        return new Class[0];
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return "all";
    }

    /**
     * {@inheritDoc}
     */
    public String getLocalizedName(Locale locale) {
        return FilterCondition.getLabel(locale, resourceKey, getId());
    }
}
