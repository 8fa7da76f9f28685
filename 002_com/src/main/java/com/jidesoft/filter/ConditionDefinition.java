package com.jidesoft.filter;

import java.util.Locale;

/**
 * ConditionFactory lists definitions for a type keyed by getId, so a later definition with an id
 * already seen is dropped.
 */
public interface ConditionDefinition {
    /**
     * Creates a filter.
     *
     * @param arguments arguments
     * @return the filter.
     */
    public Criterion createFilter(Object... arguments);

    /**
     * Get the name of the filter for a locale.
     *
     * @param locale the locale
     * @return the localized name for the filter.
     */
    public String getLocalizedName(Locale locale);

    /**
     * Get the id of the filter.
     *
     * @return the id.
     */
    public String getId();

    /**
     * Get a list of supported types.
     *
     * @return an array of supported types.
     */
    public Class[] getSupportedTypes();
}
