package com.jidesoft.combobox;

import java.util.Calendar;

/**
 * Represents a logical range of dates. We've provided several implementations of this interface
 * relevant to typical date ranges.
 */
public interface CalendarRange {

    /**
     * A null start or end date means that side has no bound, and it is ignored when bounds are
     * computed.
     */
    boolean isInRange(Calendar value);
    Calendar getStartDate();
    Calendar getEndDate();
}
