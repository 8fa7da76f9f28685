/*
 * Converts a Filter to and from a single preference string of double-tab-separated fields.
 * getFilterPreference writes the fields, using ";" for empty ones, and setFilterPreference splits
 * them, creates the filter class by reflection and restores its preference. When a factory name is
 * present, setFilterPreference rebuilds the filter through the default FilterFactoryManager and
 * then reapplies the "not" marker and the name. Any reflection or parse failure yields null rather
 * than an exception.
 */
package com.jidesoft.filter;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.utils.ReflectionUtils;

public class FilterUtils {
    // Preference layout, separated by double tabs: factory name, "not" marker, filter class, filter preference, optional name.
    public static Filter setFilterPreference(String filterString, Class<?> type, ConverterContext context) {
        String[] filterArray = filterString.split("\t\t");
        Filter filter = null;
        try {
            // If the string has fewer than three fields, filterArray[2] throws
            // ArrayIndexOutOfBoundsException, which this catch turns into null.
            filter = (Filter) ReflectionUtils.createInstance(filterArray[2], new Class[0], new Object[0]);
        } catch (Exception e) {
            return null;
        }
        // String.split drops trailing empty fields, so an empty preference field would leave only
        // three entries; the writer stores ";" instead to keep four.
        if (filter == null || filterArray.length < 4) {
            return null;
        }
        String filterFactoryName = null;
        // ";" is the writer's placeholder for "no factory", so it is treated like an empty field.
        if (filterArray[0].length() > 0 && !";".equals(filterArray[0])) {
            filterFactoryName = filterArray[0];
            filter.setFilterFactoryName(filterArray[0]);
        }
        if (";".equals(filterArray[3])) {
            filterArray[3] = "";
        }
        Object[] values = null;
        try {
            // The values parsed here become the factory arguments below, so a failed parse must
            // stop before the factory is called.
            values = filter.setPreference(filterArray[3], type, context);
        } catch (Exception e) {
            return null;
        }
        if (filterFactoryName != null) {
            Filter newFilter = FilterFactoryManager.getDefaultInstance().createFilter(filterFactoryName, type, values);
            // A factory-made NotFilter gets the restored filter as its inner filter, so the
            // reflected filter and its preference are kept.
            if (newFilter instanceof NotFilter) {
                ((NotFilter) newFilter).setFilter(filter);
                filter = newFilter;
            } else if (newFilter instanceof ObjectGrouperSupport) {
                if (filter instanceof ObjectGrouperSupport) {
                    ((ObjectGrouperSupport) newFilter).setObjectGrouperName(((ObjectGrouperSupport) filter).getObjectGrouperName());
                }
                filter = newFilter;
            } else {
                filter = newFilter;
            }
        }
        // Wraps only when not already a NotFilter, so a "not.in" factory result is not negated
        // twice.
        if ("not".equals(filterArray[1])) {
            boolean contains = (filter instanceof NotFilter);
            if (!contains) {
                filter = new NotFilter(filter);
            }
        }
        // The name field is optional; an empty trailing name is dropped by split and leaves the
        // name unset.
        if (filterArray.length >= 5) {
            filter.setName(filterArray[4]);
        }
        return filter;
    }

    /**
     * Writes factory name, "not" marker, filter class, preference and optional name, each field
     * separated by a double tab.
     */
    public static String getFilterPreference(Filter filter, Class<?> dataType, ConverterContext context) {
        StringBuffer stringBuffer = new StringBuffer();
        // The explicit factory name wins over the attached factory's name; ";" marks neither.
        if (filter.getFilterFactoryName() != null) {
            stringBuffer.append(filter.getFilterFactoryName());
        } else if (filter.getFilterFactory() != null) {
            stringBuffer.append(filter.getFilterFactory().getName());
        } else {
            stringBuffer.append(";");
        }
        stringBuffer.append('\t').append('\t');
        String name = filter.getName();
        Filter filter2 = filter;
        // For a NotFilter the marker is "not" and the inner filter's class and preference are
        // written, which setFilterPreference wraps again on load.
        if (!(filter2 instanceof NotFilter)) {
            stringBuffer.append(";").append('\t').append('\t');
        } else {
            stringBuffer.append("not").append('\t').append('\t');
            filter2 = ((NotFilter) filter).getFilter();
        }
        filter = filter2;
        stringBuffer.append(filter.getClass().getName()).append('\t').append('\t');
        String s = filter.getPreference(dataType, context);
        // An empty preference becomes ";" so the split on load still sees four fields.
        if (s.length() <= 0) {
            s = ";";
        }
        stringBuffer.append(s);
        // The name is taken from the outer filter before unwrapping and is appended only when it
        // is not null.
        if (name != null) {
            stringBuffer.append('\t').append('\t').append(name);
        }
        return stringBuffer.toString();
    }
}
