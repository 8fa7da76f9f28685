// Stand-in for the commercial JIDE class com.jidesoft.combobox.DefaultDateModel: a date is valid
// when it lies within the min and max dates (by day, or to the millisecond with compareTime) and
// every added DateFilter accepts it. The ready-made filters are the DefaultDateModelClosure
// classes of this package.
package com.jidesoft.combobox;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DefaultDateModel implements DateModel {
    public static final DateFilter WEEKDAY_ONLY = new DefaultDateModelClosure();
    public static final DateFilter THIS_WEEK = new DefaultDateModelClosure2();
    public static final DateFilter THIS_MONTH = new DefaultDateModelClosure3();
    public static final DateFilter LATER_THIS_MONTH = new DefaultDateModelClosure4();
    public static final DateFilter WEEKEND_ONLY = new DefaultDateModelClosure5();
    public static final DateFilter THIS_YEAR = new DefaultDateModelClosure6();
    public static final DateFilter NEXT_YEAR = new DefaultDateModelClosure7();
    public static final DateFilter LAST_YEAR = new DefaultDateModelClosure8();

    private Calendar minDate;
    private Calendar maxDate;
    private DateFormat dateFormat;
    private String timeFormat;
    private TimeZone timeZone = TimeZone.getDefault();
    private boolean compareTime;
    private final List<DateFilter> filters = new ArrayList<DateFilter>();
    private final List<DateModelListener> listeners = new ArrayList<DateModelListener>();

    public DefaultDateModel() {
    }

    public DefaultDateModel(Calendar minDate, Calendar maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public boolean isValidDate(Calendar date) {
        if (date == null) {
            return true;
        }
        if (minDate != null && compare(date, minDate) < 0) {
            return false;
        }
        if (maxDate != null && compare(date, maxDate) > 0) {
            return false;
        }
        for (DateFilter f : filters) {
            if (!f.isDateValid(date)) {
                return false;
            }
        }
        return true;
    }

    /** Compares by day, in this model's time zone, unless compareTime is on. */
    private int compare(Calendar a, Calendar b) {
        if (compareTime) {
            return a.getTime().compareTo(b.getTime());
        }
        Calendar x = createCalendarInstance();
        x.setTime(a.getTime());
        Calendar y = createCalendarInstance();
        y.setTime(b.getTime());
        int c = x.get(Calendar.YEAR) - y.get(Calendar.YEAR);
        return c != 0 ? c : x.get(Calendar.DAY_OF_YEAR) - y.get(Calendar.DAY_OF_YEAR);
    }

    public Calendar createCalendarInstance() {
        return Calendar.getInstance(timeZone, Locale.getDefault());
    }

    public Calendar getMinDate() { return minDate; }
    public void setMinDate(Calendar min) { minDate = min; fireChanged(); }
    public Calendar getMaxDate() { return maxDate; }
    public void setMaxDate(Calendar max) { maxDate = max; fireChanged(); }
    public DateFormat getDateFormat() { return dateFormat; }
    public void setDateFormat(DateFormat format) { dateFormat = format; fireChanged(); }
    public String getTimeFormat() { return timeFormat; }
    public void setTimeFormat(String format) { timeFormat = format; fireChanged(); }
    public TimeZone getTimeZone() { return timeZone; }
    public void setTimeZone(TimeZone zone) {
        timeZone = zone;
        if (dateFormat != null) {
            dateFormat.setTimeZone(zone);
        }
        fireChanged();
    }
    public boolean isCompareTime() { return compareTime; }
    public void setCompareTime(boolean b) { compareTime = b; fireChanged(); }

    public void addDateFilter(DateFilter filter) { filters.add(filter); fireChanged(); }
    public void removeDateFilter(DateFilter filter) { filters.remove(filter); fireChanged(); }

    public void addDateModelListener(DateModelListener l) { listeners.add(l); }
    public void removeDateModelListener(DateModelListener l) { listeners.remove(l); }

    protected void fireChanged() {
        DateModelEvent e = new DateModelEvent(this, DateModelEvent.DATE_MODEL_CHANGED);
        for (DateModelListener l : new ArrayList<DateModelListener>(listeners)) {
            l.dateModelChanged(e);
        }
    }
}
