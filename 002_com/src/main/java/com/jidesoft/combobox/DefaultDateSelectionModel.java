package com.jidesoft.combobox;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.event.EventListenerList;

/**
 * Bounds come from minDate and maxDate, tightened by the start and end dates of the ranges;
 * disabled dates are looked up by their short formatted date text.
 */
public class DefaultDateSelectionModel implements DateSelectionModel {

    private EventListenerList listenerList = new EventListenerList();

    /**
     * The key format for disabledDates uses the default locale and time zone, so two times on the
     * same day give the same key.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    private Calendar minDate;
    private Calendar maxDate;
    /**
     * Keys are short-format date strings, and only their presence counts.
     */
    private Map disabledDates = new HashMap();
    private List dateRanges = new ArrayList();

    /**
     * These cached bounds are filled once and never cleared, so later changes to the bounds are
     * not seen.
     */
    private Calendar effectiveMinDate;
    private Calendar effectiveMaxDate;

    private String name;
    private DateFormat formatter;

    /**
     * False means bounds are checked to the day; true means they are checked to the second.
     */
    private boolean enabled = false;

    public DefaultDateSelectionModel() {
        this(null, null);
    }

    public DefaultDateSelectionModel(Calendar minDate, Calendar maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    /**
     * Finds the earliest range start.
     *
     * @return Returns the earliest range start.
     */
    private Calendar findEarliestRangeStart() {
        // Ranges with a null start are skipped; the result is null if no range has a start.
        boolean flag = ComboPopupPanel.flag;
        Calendar result = null;
        Iterator it = dateRanges.iterator();
        while (true) {
            if (!it.hasNext()) {break;}
            CalendarRange range = (CalendarRange)it.next();
            Calendar startDate = range.getStartDate();
            if (flag || (!flag && startDate != null)) {
                if (flag || result != null) {
                    // Only a strictly earlier day replaces the result, so on a tie the range
                    // listed first wins.
                    if (flag || compareDays(startDate, result) == -1) {
                        result = startDate;
                    }
                }
                else {
                    result = startDate;
                }
            }
            if (flag) {break;}
        }
        return result;
    }

    /**
     * Finds the latest range end.
     *
     * @return Returns the latest range end.
     */
    private Calendar findLatestRangeEnd() {
        // Ranges with a null end are skipped; on a tie the range listed first wins.
        boolean flag = ComboPopupPanel.flag;
        Calendar result = null;
        Iterator it = dateRanges.iterator();
        while (true) {
            if (!it.hasNext()) {break;}
            CalendarRange range = (CalendarRange)it.next();
            Calendar endDate = range.getEndDate();
            if (flag || (!flag && endDate != null)) {
                if (flag || result != null) {
                    if (flag || compareDays(result, endDate) == -1) {
                        result = endDate;
                    }
                }
                else {
                    result = endDate;
                }
            }
            if (flag) {break;}
        }
        return result;
    }

    /**
     * Finds the earliest date which can be selected. This takes into
     * consideration all date ranges. It returns null if no minimum selectable
     * date is set.
     *
     * @return Returns the earliest date which can be selected.
     */
    public Calendar getMinSelectableDate() {
        boolean flag = ComboPopupPanel.flag;
        // Returns the later of minDate and the earliest range start, as a copy. For example, a
        // range starting on the 5th with minDate on the 3rd gives the 5th.
        Calendar result = findEarliestRangeStart();
        if (flag || (!flag && result != null)) {
            // With a range start but no minDate, control falls through to a null result.
            if (flag || (minDate != null && compareDays(result, minDate) == 1)) {
                return (Calendar)result.clone();
            }
            else {
                result = minDate;
            }
        }
        else {
            result = minDate;
        }
        if (flag || (!flag && result != null)) {
            result = (Calendar)minDate.clone();
        }
        else {
            return null;
        }
        return result;
    }

    /**
     * Finds the latest date which can be selected. This takes into
     * consideration all date ranges. It returns null if no maximum date is set.
     *
     * @return Returns the latest date which can be selected.
     */
    public Calendar getMaxSelectableDate() {
        // Returns the earlier of maxDate and the latest range end, as a copy.
        boolean flag = ComboPopupPanel.flag;
        Calendar result = findLatestRangeEnd();
        if (flag || (!flag && result != null)) {
            if (flag || (maxDate != null && compareDays(result, maxDate) == -1)) {
                return (Calendar)result.clone();
            }
            else {
                result = maxDate;
            }
        }
        else {
            result = maxDate;
        }
        if (flag || (!flag && result != null)) {
            result = (Calendar)maxDate.clone();
        }
        else {
            return null;
        }
        return result;
    }

    /**
     * Compares by year, month and day only, giving 1, -1 or 0; the time of day is ignored.
     */
    private static int compareDays(final Calendar cal1, final Calendar cal2) {
        return compareFields(cal1, cal2, Calendar.DATE);
    }

    /**
     * Compares field by field from the year down to maxField and stops at the first difference.
     * Fields below maxField are never read.
     */
    private static int compareFields(final Calendar cal1, final Calendar cal2, final int maxField) {
        boolean flag = ComboPopupPanel.flag;
        // Both calendars must be non-null; get reads each in its own time zone.
        if (flag || (!flag && cal1.get(Calendar.YEAR) > cal2.get(Calendar.YEAR))) {
            return 1;
        }
        else if (flag || (!flag && cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR))) {
            return -1;
        }
        else if (flag || (!flag && maxField == Calendar.YEAR)) {
            return 0;
        }
        else if (flag || (!flag && cal1.get(Calendar.MONTH) > cal2.get(Calendar.MONTH))) {
            return 1;
        }
        else if (flag || (!flag && cal1.get(Calendar.MONTH) < cal2.get(Calendar.MONTH))) {
            return -1;
        }
        else if (flag || (!flag && maxField == Calendar.MONTH)) {
            return 0;
        }
        else if (flag || (!flag && cal1.get(Calendar.DATE) > cal2.get(Calendar.DATE))) {
            return 1;
        }
        else if (flag || (!flag && cal1.get(Calendar.DATE) < cal2.get(Calendar.DATE))) {
            return -1;
        }
        else if (flag || (!flag && maxField == Calendar.DATE)) {
            return 0;
        }
        else if (flag || (!flag && cal1.get(Calendar.HOUR_OF_DAY) > cal2.get(Calendar.HOUR_OF_DAY))) {
            return 1;
        }
        else if (flag || (!flag && cal1.get(Calendar.HOUR_OF_DAY) < cal2.get(Calendar.HOUR_OF_DAY))) {
            return -1;
        }
        else if (flag || (!flag && maxField == Calendar.HOUR_OF_DAY)) {
            return 0;
        }
        else if (flag || (!flag && cal1.get(Calendar.MINUTE) > cal2.get(Calendar.MINUTE))) {
            return 1;
        }
        else if (flag || (!flag && cal1.get(Calendar.MINUTE) < cal2.get(Calendar.MINUTE))) {
            return -1;
        }
        else if (flag || (!flag && maxField == Calendar.MINUTE)) {
            return 0;
        }
        else if (flag || (!flag && cal1.get(Calendar.SECOND) > cal2.get(Calendar.SECOND))) {
            return 1;
        }
        else if (!flag) {
            if (cal1.get(Calendar.SECOND) < cal2.get(Calendar.SECOND)) {
                return -1;
            }
        }
        return 0;
    }

    private void updateEffectiveBounds() {
        boolean flag = ComboPopupPanel.flag;
        // Bounds are computed only while still null, so the first call fixes them for good.
        if (flag || effectiveMinDate == null) {
            effectiveMinDate = getMinSelectableDate();
        }
        if (flag || effectiveMaxDate == null) {
            effectiveMaxDate = getMaxSelectableDate();
        }
    }

    /**
     * Returns true if the date and time down to the second represented by cal can be selected.
     *
     * @param cal the date to check.
     * @return true if the date represented by cal can be selected.
     */
    public boolean isSelectableSecond(Calendar cal) {
        boolean flag = ComboPopupPanel.flag;
        // A null date is never selectable.
        if (flag || cal == null) {
            return false;
        }
        updateEffectiveBounds();
        if (flag || effectiveMinDate == null) {}
        else {
            // Bounds are inclusive: a date equal to the minimum to the second passes.
            if (flag || compareFields(effectiveMinDate, cal, Calendar.SECOND) == 1) {
                return false;
            }
        }
        if (flag || effectiveMaxDate == null) {
            return true;
        }
        return flag || compareFields(cal, effectiveMaxDate, Calendar.SECOND) != 1;
    }

    /**
     * Returns true if the date represented by cal can be selected.
     *
     * @param cal the date to check.
     * @return true if the date represented by cal can be selected.
     */
    public boolean isSelectable(Calendar cal) {
        // A null date is never selectable; the bounds are inclusive by day.
        boolean flag = ComboPopupPanel.flag;
        if (flag || cal == null) {
            return false;
        }
        updateEffectiveBounds();
        if (flag || effectiveMinDate == null) {}
        else {
            if (flag || compareDays(effectiveMinDate, cal) == 1) {
                return false;
            }
        }
        if (flag || effectiveMaxDate == null) {
            return true;
        }
        return flag || compareDays(cal, effectiveMaxDate) != 1;
    }

    /**
     * Returns true if the month represented by cal can be selected.
     *
     * @param cal the date to check.
     * @return true if the month represented by cal can be selected.
     */
    public boolean isSelectableMonth(Calendar cal) {
        // Only year and month count, so any day of a month that touches the bounds passes.
        boolean flag = ComboPopupPanel.flag;
        if (flag || cal == null) {
            return false;
        }
        updateEffectiveBounds();
        if (flag || effectiveMinDate == null) {}
        else {
            if (flag || compareFields(effectiveMinDate, cal, Calendar.MONTH) == 1) {
                return false;
            }
        }
        if (flag || effectiveMaxDate == null) {
            return true;
        }
        return flag || compareFields(cal, effectiveMaxDate, Calendar.MONTH) != 1;
    }

    /**
     * Returns true if the year represented by cal can be selected.
     *
     * @param cal the date to check.
     * @return true if the year represented by cal can be selected.
     */
    public boolean isSelectableYear(Calendar cal) {
        // Only the year counts when checking against the bounds.
        boolean flag = ComboPopupPanel.flag;
        if (flag || cal == null) {
            return false;
        }
        updateEffectiveBounds();
        if (flag || effectiveMinDate == null) {}
        else {
            if (flag || compareFields(effectiveMinDate, cal, Calendar.YEAR) == 1) {
                return false;
            }
        }
        if (flag || effectiveMaxDate == null) {
            return true;
        }
        return flag || compareFields(cal, effectiveMaxDate, Calendar.YEAR) != 1;
    }

    /**
     * Determines if a given date is available. For a date to be available it has to be
     * selectable, not marked as unavailable and within every date range.
     * @param cal the date to test
     * @return true if the date is available
     */
    public boolean isAvailable(Calendar cal) {
        // A null date counts as available, unlike isSelectable, where null is not selectable.
        boolean flag = ComboPopupPanel.flag;
        if (flag || cal == null) {
            return true;
        }
        // The enabled flag picks a check to the second over a check by day.
        if (flag || isEnabled()) {
            if (flag || !isSelectableSecond(cal)) {
                return false;
            }
        }
        else {
            if (flag || !isSelectable(cal)) {
                return false;
            }
        }
        // Lookup is by day text, so every time on a disabled day is rejected.
        if (flag || disabledDates.containsKey(dateFormat.format(cal.getTime()))) {
            return false;
        }
        Iterator it = dateRanges.iterator();
        // Every range must accept the date; with no ranges the check passes.
        while (true) {
            if (!it.hasNext()) {break;}
            CalendarRange range = (CalendarRange)it.next();
            if (flag || !range.isInRange(cal)) {
                return false;
            }
            if (flag) {break;}
        }
        return true;
    }

    /**
     * Returns the name for this model.
     *
     * @return Returns the name for this model.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name that will be used with this model.
     *
     * @param name the name for this model.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the time zone that the dates in this model reference.
     *
     * @return the time zone that the dates in this model reference.
     */
    public TimeZone getTimeZone() {
        // Falls back to the JVM default zone while no formatter is set; formatter has no setter
        // here, so it stays null.
        boolean flag = ComboPopupPanel.flag;
        DateFormat dateFormat = getDateFormat();
        if (flag || (!flag && dateFormat == null)) {
            return TimeZone.getDefault();
        }
        else {
            dateFormat = getDateFormat();
        }
        return dateFormat.getTimeZone();
    }

    /**
     * Returns the date format.
     *
     * @return the date format.
     */
    public DateFormat getDateFormat() {
        return formatter;
    }

    /**
     * Returns the current date and time that represents "now".
     * <p/>
     *
     * @return the date and time that represents "now".
     */
    public Calendar getCurrentCalendar() {
        // The current time is read in the formatter's zone, or the default zone while no formatter
        // is set.
        boolean flag = ComboPopupPanel.flag;
        DateFormat dateFormat = getDateFormat();
        if (flag || (!flag && dateFormat == null)) {
            return Calendar.getInstance();
        }
        else {
            dateFormat = getDateFormat();
        }
        return Calendar.getInstance(dateFormat.getTimeZone());
    }

    /**
     * Adds a DateModelListener.
     * <p/>
     * If listener is null, no exception is thrown and no action is performed.
     *
     * @param listener The DateModelListener to be added
     */
    public void addDateModelListener(DateModelListener listener) {
        boolean flag = ComboPopupPanel.flag;
        // A listener that is already registered is not added again, so duplicates are ignored.
        DateModelListener[] l = getDateModelListeners();
        Object[] objectArray = l;
        int n = objectArray.length;
        for (int i = 0; (flag || (!flag && i < n)); i++) {
            DateModelListener old = (DateModelListener)objectArray[i];
            if (flag || old == listener) {
                return;
            }
            if (flag) {break;}
        }
        // EventListenerList ignores a null listener.
        listenerList.add(DateModelListener.class, listener);
    }

    /**
     * Removes a DateModelListener.
     * <p/>
     * If listener is null, no exception is thrown and no action is performed.
     *
     * @param listener The DateModelListener to be removed
     */
    public void removeDateModelListener(DateModelListener listener) {
        listenerList.remove(DateModelListener.class, listener);
    }

    /**
     * Get all the DateModelListeners added to this model with addDateModelListener().
     *
     * @return all of the DateModelListeners added or an empty array if no listener has been added.
     */
    public DateModelListener[] getDateModelListeners() {
        return listenerList.getListeners(DateModelListener.class);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Shared stateless instances; the current and next ranges read the clock each time they are
     * used.
     */
    public static final CalendarRange WEEKDAYS_RANGE = new WeekdayRange();
    public static final CalendarRange CURRENT_WEEK_RANGE = new CurrentWeekRange();
    public static final CalendarRange CURRENT_MONTH_RANGE = new CurrentMonthRange();
    public static final CalendarRange CURRENT_YEAR_RANGE = new CurrentYearRange();
    public static final CalendarRange NEXT_MONTH_RANGE = new NextMonthRange();
    public static final CalendarRange NEXT_WEEK_RANGE = new NextWeekRange();
    public static final CalendarRange PREVIOUS_MONTH_RANGE = new PreviousMonthRange();
    public static final CalendarRange PREVIOUS_WEEK_RANGE = new PreviousWeekRange();


}
