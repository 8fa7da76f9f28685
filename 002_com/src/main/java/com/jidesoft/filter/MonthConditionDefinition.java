/*
 * Describes a condition that matches one calendar month, given as a Calendar.MONTH value.
 * createFilter returns a CalendarFieldFilter for that month, and the id is "month " followed by
 * the number. The display name fills a label pattern with the month's name in the requested
 * locale.
 */
package com.jidesoft.filter;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Definition of conditions for calendar month.
 */
class MonthConditionDefinition implements ConditionDefinition {
    final ConditionFactory owner;

    final int month;
    final String resourceKey;

    MonthConditionDefinition(ConditionFactory owner, int month, String resourceKey) {
        this.owner = owner;
        this.month = month;
        this.resourceKey = resourceKey;
    }

    @Override
    public Criterion createFilter(Object... values) {
        return new CalendarFieldFilter(month);
    }

    @Override
    public Class[] getSupportedTypes() {
        return new Class[0];
    }

    @Override
    public String getId() {
        // Example: month 0 gives the id "month 0".
        return "month " + month;
    }

    @Override
    public String getLocalizedName(Locale locale) {
        String pattern = FilterCondition.getLabel(locale, resourceKey, "month");
        Calendar calendar = Calendar.getInstance();
        // Day 1 is valid in every month, so running on the 31st and choosing a 30-day month cannot
        // roll over into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        // The pattern's placeholder receives the month name formatted for the given locale.
        return MessageFormat.format(pattern, new SimpleDateFormat("MMMMM", locale).format(calendar.getTime()));
    }
}
