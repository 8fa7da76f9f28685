// Stand-in for the commercial JIDE class com.jidesoft.combobox.DateSelectionModel: the selected
// dates of a DateChooserPanel (one date, or the days of intervals added by dragging; the last one
// chosen is the selected date), telling listeners when they change.
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class DateSelectionModel {
    private Date selectedDate;
    private final TreeSet<Date> selectedDates = new TreeSet<Date>();
    private boolean valueIsAdjusting;
    private final List<DateSelectionListener> listeners = new ArrayList<DateSelectionListener>();

    public Date getSelectedDate() { return selectedDate; }

    public void setSelectedDate(Date date) {
        if ((date == null ? selectedDate == null : date.equals(selectedDate)) && selectedDates.size() <= 1) {
            return;
        }
        selectedDate = date;
        selectedDates.clear();
        if (date != null) {
            selectedDates.add(date);
        }
        fireValueChanged();
    }

    /** Adds every day from one date to the other; the second becomes the selected date. */
    public void addSelectionInterval(Date from, Date to) {
        Date first = from.after(to) ? to : from;
        Date last = from.after(to) ? from : to;
        Calendar day = Calendar.getInstance();
        day.setTime(first);
        while (!day.getTime().after(last)) {
            selectedDates.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        selectedDate = to;
        fireValueChanged();
    }

    /** Drops the days from one date to the other (either order); the selected date goes with them. */
    public void removeSelectionInterval(Date from, Date to) {
        Date first = from.after(to) ? to : from;
        Date last = from.after(to) ? from : to;
        if (selectedDates.subSet(first, true, last, true).isEmpty()) {
            return;
        }
        selectedDates.subSet(first, true, last, true).clear();
        if (selectedDate != null && !selectedDate.before(first) && !selectedDate.after(last)) {
            selectedDate = selectedDates.isEmpty() ? null : selectedDates.last();
        }
        fireValueChanged();
    }

    public boolean isDateSelected(Date date) { return selectedDates.contains(date); }
    public Date[] getSelectedDates() { return selectedDates.toArray(new Date[0]); }

    public boolean isValueIsAdjusting() { return valueIsAdjusting; }
    public boolean getValueIsAdjusting() { return valueIsAdjusting; }

    /** Ending an adjustment tells the listeners once more, with the final selection. */
    public void setValueIsAdjusting(boolean b) {
        if (valueIsAdjusting != b) {
            valueIsAdjusting = b;
            if (!b) {
                fireValueChanged();
            }
        }
    }

    private void fireValueChanged() {
        DateSelectionEvent e = new DateSelectionEvent(this);
        for (DateSelectionListener l : new ArrayList<DateSelectionListener>(listeners)) {
            l.valueChanged(e);
        }
    }

    public void clearSelection() {
        if (selectedDate == null && !selectedDates.isEmpty()) {
            selectedDates.clear();
            fireValueChanged();
        }
        setSelectedDate(null);
    }
    public void addDateSelectionListener(DateSelectionListener l) { listeners.add(l); }
    public void removeDateSelectionListener(DateSelectionListener l) { listeners.remove(l); }
}
