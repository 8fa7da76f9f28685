package com.jidesoft.grouper.date;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.YearNameConverter;
import com.jidesoft.grouper.GrouperKey;
import com.jidesoft.grouper.GrouperResources;

import java.util.Calendar;
import java.util.Locale;

/**
 * This grouper groups dates based on different values of the date.
 * Supported types are Date, Long, Calendar. Dates are grouped by their year.
 */
public class YearGrouper extends DateFieldGrouper {
    public static GrouperKey yearKey = new GrouperKey("DateYear");

    /**
     * {@inheritDoc}
     */
    public Object group(Object obj) {
        // Returns the year as an Integer, for example 2024, or null when obj is null.
        return extractField(obj, Calendar.YEAR);
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        // Uses the default locale at call time rather than the static bundle.
        return GrouperResources.getBundle(Locale.getDefault()).getString("Date.year");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConverterContext getOptions() {
        return YearNameConverter.CONTEXT;
    }

}
