// Stand-in for the commercial JIDE interface com.jidesoft.combobox.DateModel: which dates may be
// chosen (range and filters), how they are shown (format, time zone) and how calendars are made.
package com.jidesoft.combobox;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public interface DateModel {
    boolean isValidDate(Calendar date);
    Calendar createCalendarInstance();
    Calendar getMinDate();
    void setMinDate(Calendar min);
    Calendar getMaxDate();
    void setMaxDate(Calendar max);
    DateFormat getDateFormat();
    void setDateFormat(DateFormat format);
    String getTimeFormat();
    void setTimeFormat(String format);
    TimeZone getTimeZone();
    void setTimeZone(TimeZone zone);
    boolean isCompareTime();
    void setCompareTime(boolean compareTime);
    void addDateFilter(DateFilter filter);
    void removeDateFilter(DateFilter filter);
    void addDateModelListener(DateModelListener l);
    void removeDateModelListener(DateModelListener l);
}
