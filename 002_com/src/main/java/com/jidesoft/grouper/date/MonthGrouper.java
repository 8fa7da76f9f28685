package com.jidesoft.grouper.date;

import com.jidesoft.converter.MonthNameConverter;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grouper.GrouperKey;
import com.jidesoft.grouper.GrouperResources;

import java.util.Calendar;
import java.util.Locale;

/**
 * This grouper groups dates based on different values of the date.
 * Supported types are Date, Long, Calendar. Dates are grouped by their month number starting by jan. (0).
 */
public class MonthGrouper extends DateFieldGrouper {
    /**
     * The key for this grouper.
     */
    public static GrouperKey monthKey = new GrouperKey("DateMonth");

    private static Object[] months = null;

    /**
     * Gets the list of group values.
     *
     * @return the list of all group values
     */
    public static Object[] getMonths() {
        // Built once, lazily. For a Gregorian calendar getMaximum(MONTH) is 11, which gives 12
        // entries for months 0 to 11.
        if (months == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            int maxMonth = calendar.getMaximum(Calendar.MONTH);
            months = new Object[maxMonth + 1];
            for (int ii = 0; ii < months.length; ii++) {
                months[ii] = extractField(calendar, Calendar.MONTH);
                // roll wraps the month without changing the year, so the loop never leaves the
                // calendar's month range.
                calendar.roll(Calendar.MONTH, 1);
            }
        }
        return months;
    }

    /**
     * {@inheritDoc}
     */
    public Object group(Object obj) {
        Object result = extractField(obj, Calendar.MONTH);
        // Null input produces null and so falls through to the null result; indexes outside the
        // cached table also return null.
        if (result instanceof Integer && ((Integer) result) >= 0 && ((Integer) result) < getMonths().length) {
            // Returns the shared cached Integer instead of the freshly boxed result; both hold the
            // same month number.
            return getMonths()[((Integer) result)];
        }
        else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        // The bundle is resolved on every call, so the name follows changes to the default locale.
        return GrouperResources.getBundle(Locale.getDefault()).getString("Date.month");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConverterContext getOptions() {
        return MonthNameConverter.CONTEXT;
    }


}
