package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.event.EventListenerList;

/**
 * Hands every call to a mode-specific delegate held in startDate. Dates passed in, and single
 * dates returned, go through copyDate, so the caller and the delegate hold different Date objects.
 */
public class DefaultDateSelectionModel2 implements DateSpanModel {
    /**
     * EventListenerList to hold all of the listeners for this class.
     *
     * @see EventListenerList
     */
    private EventListenerList listeners = null;

    /**
     * Reused Calendar instance for temporary storage to compare dates for
     * equality. Equality based on year and day.
     */
    static Calendar startCalendar = Calendar.getInstance();
    /**
     * These two calendars are static and shared by every instance, so setTimeZone on one model
     * changes day comparisons for all of them.
     */
    static Calendar endCalendar = Calendar.getInstance();

    private DateSpanModel startDate;

    /**
     * Holds a copy of the selection model taken before a change.
     */
    private DateSpanModel snapshot;

    /**
     * Determines if the date selection is in the process of being updated. If
     * <code>true</code> events are not fired until the adjusting period
     * has ended.
     */
    boolean adjusting;

    /**
     * This flag is set to <code>true</code> if a selection change happened
     * while the adjusting flag was true. At the end of the adjusting period,
     * a selection event is fired based on this flag being true.
     */
    private boolean pendingChange;

    public DefaultDateSelectionModel2() {
        setMode(0);
    }

    public DefaultDateSelectionModel2(int mode) {
        setMode(mode);
    }

    public void setDisabledRange(Date startDate, Date endDate) {
        this.startDate.setDisabledRange(copyDate(startDate), copyDate(endDate));
    }

    public void setSelectableRange(Date startDate, Date endDate) {
        this.startDate.setSelectableRange(copyDate(startDate), copyDate(endDate));
    }

    public void clearSelection() {
        startDate.clearSelection();
    }

    public boolean containsDate(Date date) {
        return startDate.containsDate(date);
    }

    public void addRange(Date date, Date date1) {
        this.startDate.addRange(copyDate(date), copyDate(date1));
    }

    public synchronized void addSelectionListener(DateSelectionListener
            listener) {
        // The field is read once into a local so the null check and the add use the same list.
        EventListenerList listenerList = listeners;
        if (listenerList == null)
            listeners = listenerList = new EventListenerList();
        listenerList.add(DateSelectionListener.class,
                listener);
    }

    /**
     * Fires date selection event objects based on a change in the properties
     * for this model. This method must be called when the model's properties have
     * changed for events to be sent to its listeners.
     *
     * @param event the event sent to the listeners
     */
    void fireSelectionChanged(DateSelectionEvent event) {
        // if this change is "adjusting", we need to save the change data and wait
        if (adjusting) {
            // Only the flag is kept. This event object is dropped, and setSelectAll(false) fires a
            // new one later.
            pendingChange = true;
        }
        else {
            EventListenerList listenerList = listeners;
            if (listenerList == null) {
                return;
            }
            Object listenerArray[] = listenerList.getListenerList();
            // EventListenerList stores class/listener pairs in one array. Walking it from the end
            // notifies the most recently added listener first.
            for (int i = listenerArray.length - 2; i >= 0; i -= 2) {
                if (listenerArray[i] == DateSelectionListener.class) {
                    ((DateSelectionListener) listenerArray[i + 1]).valueChanged(event);
                }
            }
            // After delivery the snapshot no longer describes a pending change.
            snapshot = null;
        }
    }

    final void saveSnapshot() {
        try {
            // Holds the state from before the change; it stays null if the delegate cannot be
            // cloned.
            snapshot = (DateSpanModel) startDate.clone();
        }
        catch (CloneNotSupportedException e) {
            snapshot = null;
        }
    }

    DateSpanModel getSnapshot() {
        return snapshot;
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // The copy shares the same delegate and listener list with this model.
        return super.clone();
    }

    public int getSelectionCount() {
        return startDate.getSelectionCount();
    }

    /**
     * 0 selects a single date, 1 a range, and any other value multiple dates. A new, empty
     * delegate replaces the old one and no event is fired.
     */
    public void setMode(int mode) {
        switch (mode) {
            case 0: {
                startDate = new SingleDateSelection(this);
                break;
            }
            case 1: {
                startDate = new RangeSelectionModel(this);
                break;
            }
            default: {
                startDate = new MultipleDateSelectionModel(this);
                break;
            }
        }
    }

    public Date getFirstDate() {
        return copyDate(startDate.getFirstDate());
    }

    /**
     * Starts or ends an adjusting period. true saves a snapshot and defers events; false fires one
     * event if any change was deferred.
     */
    public void setSelectAll(boolean adjusting) {
        this.adjusting = adjusting;
        if (adjusting) {
            saveSnapshot();
        }
        else if (pendingChange) {
            fireSelectionChanged(new DateSelectionEvent(this));
            pendingChange = false;
        }
    }

    public Date getLastDate() {
        return copyDate(startDate.getLastDate());
    }

    public void setSelectedDate(Date date) {
        startDate.setSelectedDate(copyDate(date));
    }

    public Date[] getSelectedDates() {
        return startDate.getSelectedDates();
    }

    public void setTimeZone(TimeZone timeZone) {
        startCalendar.setTimeZone(timeZone);
        endCalendar.setTimeZone(timeZone);
    }

    static Date copyDate(Date date) {
        return (date == null) ? null : (Date) date.clone();
    }

    static Calendar copyCalendar(Calendar calendar) {
        return (calendar == null) ? null : (Calendar) calendar.clone();
    }

    /**
     * Returns one Date per day. Each keeps the start's time of day and the list runs through end's
     * day inclusive, e.g. start Mar 30 10:00 and end Apr 1 08:00 give Mar 30, Mar 31 and Apr 1,
     * all at 10:00. The result is empty if either date is null or start falls on a later day than
     * end.
     */
    static Date[] datesBetween(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            return new Date[]{};
        }
        List dates = new ArrayList();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        do {
            if (endDate.after(cal.getTime())) {
                dates.add(cal.getTime());
            }
            else if (isSameDay(endDate, cal.getTime()))
                dates.add(cal.getTime());
            else
                break;
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        while (true);
        Collections.sort(dates);
        return (Date[]) dates.toArray(new Date[dates.size()]);
    }

    /**
     * Only meaningful right after isSameDay has set both shared calendars under the class lock.
     */
    private static synchronized boolean staticCalendarsSameDay() {
        return startCalendar.get(Calendar.DAY_OF_YEAR) ==
                endCalendar.get(Calendar.DAY_OF_YEAR) &&
                startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR);
    }

    /**
     * The class lock stops two threads from interleaving setTime calls on the shared calendars.
     * Time of day is ignored; YEAR and DAY_OF_YEAR are compared in the calendars' time zone.
     */
    static synchronized boolean isSameDay(Date date1, Date date2) {
        startCalendar.setTime(date1);
        endCalendar.setTime(date2);
        return staticCalendarsSameDay();
    }

    /**
     * Null-safe exact comparison: two nulls are equal, and non-null dates must match to the
     * millisecond, not just the day.
     */
    static synchronized boolean datesEqual(Date date1, Date date2) {
        if (date1 == null) {
            if (date2 == null)
                return true;
            else
                return false;
        }
        else if (date2 == null)
            return false;
        else if (date1.equals(date2))
            return true;
        else
            return false;
    }

    /**
     * Lets the selection models of this package fire a selection event
     * through the given model.
     */
    static void notifySelectionChanged(DefaultDateSelectionModel2 model, DateSelectionEvent event) {
        model.fireSelectionChanged(event);
    }
}
