// Stand-in for the commercial JIDE class com.jidesoft.combobox.DateSelectionModel: the selected
// date of a DateChooserPanel, telling listeners when it changes.
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateSelectionModel {
    private Date selectedDate;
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
    public void addDateSelectionListener(DateSelectionListener l) { listeners.add(l); }
    public void removeDateSelectionListener(DateSelectionListener l) { listeners.remove(l); }
}
