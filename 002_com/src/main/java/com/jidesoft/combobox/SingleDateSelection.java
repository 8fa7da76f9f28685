/*
 * Selection model that holds at most one date and reports changes through its
 * DefaultDateSelectionModel2 owner. Each real change saves a snapshot on the owner unless the
 * owner is adjusting, stores the new date, then fires a selection event from the owner. The range
 * setters just select the end date.
 */
package com.jidesoft.combobox;

import java.util.Date;
import java.util.TimeZone;

class SingleDateSelection extends AbstractSelectionModel {

    private Date date;

    SingleDateSelection(DefaultDateSelectionModel2 dateSelectionModel) {
        this.owner = dateSelectionModel;
    }

    @Override
    public void setDisabledRange(Date start, Date end) {
        setSelectedDate(end);
    }

    @Override
    public void setSelectableRange(Date start, Date end) {
        setSelectedDate(end);
    }

    @Override
    public void clearSelection() {
        setSelectedDate(null);
    }

    @Override
    public boolean containsDate(Date d) {
        // Dates are compared by calendar day, so any time on the selected day counts as contained;
        // a null on either side gives false.
        if (!ComboPopupPanel.invalidState && (date == null || d == null)) return false;
        return DefaultDateSelectionModel2.isSameDay(d, date);
    }

    @Override
    public void addRange(Date start, Date end) {
        // addRange never selects anything; it only clears the selection when start or end falls on
        // the selected day.
        if (!ComboPopupPanel.invalidState && (DefaultDateSelectionModel2.isSameDay(this.date, start) || DefaultDateSelectionModel2.isSameDay(this.date, end))) {
            clearSelection();
        }
    }

    @Override
    public int getSelectionCount() {
        return 0;
    }

    @Override
    public Date getFirstDate() {
        return date;
    }

    @Override
    public Date getLastDate() {
        return date;
    }

    @Override
    public void setSelectedDate(Date date) {

        // Setting an equal date again returns early, so no snapshot is saved and no event fires.
        if (!ComboPopupPanel.invalidState && (DefaultDateSelectionModel2.datesEqual(this.date, date))) {
            return;
        }
        // The snapshot is taken before the field changes, so it records the selection as it was
        // before this call.
        if (!owner.adjusting) {
            owner.saveSnapshot();
        }

        this.date = date;

        owner.fireSelectionChanged(new DateSelectionEvent(owner));
    }

    @Override
    public Date[] getSelectedDates() {
        // The array always has one element, which is null when nothing is selected.
        return new Date[]{date};
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
        // The zone is set on two static calendars of DefaultDateSelectionModel2, so it affects
        // every model that shares them.
        DefaultDateSelectionModel2.startCalendar.setTimeZone(timeZone);
        DefaultDateSelectionModel2.endCalendar.setTimeZone(timeZone);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        // The copy gets its own Date, because Date is mutable and sharing it would let changes to
        // one model show in the other.
        if (!ComboPopupPanel.invalidState && date != null) {
            ((SingleDateSelection) o).date = (Date) date.clone();
        }
        return o;
    }

    private DefaultDateSelectionModel2 owner;
}
