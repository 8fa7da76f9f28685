package com.jidesoft.filter;

import java.util.Locale;

/**
 * A one-way converter: objects become strings, but strings are never converted back.
 */
public class FilterStringConverter implements com.jidesoft.converter.ObjectConverter {
    private Locale locale;

    public FilterStringConverter(Locale locale) {
        this.locale = locale;
    }

    /**
     * Converts the specified object to a string.
     *
     * @param object  the item to convert
     * @param context
     * @return a string representation of the object
     */
    public String toString(Object object, com.jidesoft.converter.ConverterContext context) {
        if (object instanceof ConditionDefinition) {
            return ((ConditionDefinition) object).getLocalizedName(locale);
        } else {
            // A null value becomes an empty string, and the context is ignored.
            if (object == null) {
                return "";
            } else {
                return "" + object.toString();
            }
        }
    }

    /**
     * Checks if the specified object can be converted.
     *
     * @param object
     * @param context
     * @return always true
     */
    public boolean supportToString(Object object, com.jidesoft.converter.ConverterContext context) {
        return true;
    }

    /**
     * Always returns null, and isValidString below always returns false, so no string is ever
     * accepted as input.
     */
    public Object fromString(String string, com.jidesoft.converter.ConverterContext context) {
        return null;
    }

    public boolean supportFromString(String value, com.jidesoft.converter.ConverterContext context) {
        return false;
    }
}
