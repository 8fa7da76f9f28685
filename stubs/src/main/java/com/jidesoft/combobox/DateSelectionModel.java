// Stand-in for the commercial JIDE class com.jidesoft.combobox.DateSelectionModel: the selected
// date of a DateChooserPanel, telling listeners when it changes.
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateSelectionModel {
    private Date selectedDate;
    private boolean valueIsAdjusting;
    private final List<DateSelectionListener> listeners = new ArrayList<DateSelectionListener>();

    public Date getSelectedDate() { return selectedDate; }

    public void setSelectedDate(Date date) {
        if (date == null ? selectedDate == null : date.equals(selectedDate)) {
            return;
        }
        selectedDate = date;
        DateSelectionEvent e = new DateSelectionEvent(this);
        for (DateSelectionListener l : new ArrayList<DateSelectionListener>(listeners)) {
            l.valueChanged(e);
        }
    }

    public void clearSelection() { setSelectedDate(null); }

    /** Dragging over days: the model holds one date, so the date dragged to (the lead) is taken. */
    public void addSelectionInterval(Date anchor, Date lead) {
        setSelectedDate(lead != null ? lead : anchor);
    }

    /** Drops the selected date when it lies between the two dates (either order). */
    public void removeSelectionInterval(Date from, Date to) {
        if (selectedDate == null || from == null || to == null) {
            return;
        }
        Date min = from.before(to) ? from : to;
        Date max = from.before(to) ? to : from;
        if (!selectedDate.before(min) && !selectedDate.after(max)) {
            setSelectedDate(null);
        }
    }

    /** True while a mouse drag changes the selection step by step. */
    public boolean getValueIsAdjusting() { return valueIsAdjusting; }

    /** When the adjusting ends, listeners hear once of the date the drag ended on. */
    public void setValueIsAdjusting(boolean b) {
        boolean ended = valueIsAdjusting && !b;
        valueIsAdjusting = b;
        if (ended) {
            DateSelectionEvent e = new DateSelectionEvent(this);
            for (DateSelectionListener l : new ArrayList<DateSelectionListener>(listeners)) {
                l.valueChanged(e);
            }
        }
    }
    public void addDateSelectionListener(DateSelectionListener l) { listeners.add(l); }
    public void removeDateSelectionListener(DateSelectionListener l) { listeners.remove(l); }
}
