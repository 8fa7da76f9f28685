/*
 * Holds one contiguous selection between rangeStart and rangeEnd for a DefaultDateSelectionModel2
 * owner, plus the last two non-null arguments to setSelectableRange in their given order. Nearly
 * every change funnels through setSelectableRange, which snapshots the owner unless adjusting,
 * orders the dates, and fires a single event when any field changed. addRange trims one side of
 * the existing range instead of extending it. containsDate treats both ends inclusively by
 * calendar day.
 */
package com.jidesoft.combobox;

import java.util.Date;
import java.util.TimeZone;

class RangeSelectionModel extends AbstractSelectionModel {

    /**
     * The start date last passed to setSelectableRange, not reordered.
     */
    private Date extraEnd;

    /**
     * The end date last passed to setSelectableRange, not reordered.
     */
    private Date extraStart;

    /**
     * The end of the selected range.
     *
     * @see #setSelectableRange
     */
    private Date rangeEnd;

    /**
     * The start of the selected range.
     *
     * @see #setSelectableRange
     */
    private Date rangeStart;

    /**
     * Owner consulted for the adjusting flag and snapshot, and used to fire events.
     */
    private DefaultDateSelectionModel2 model;

    RangeSelectionModel(DefaultDateSelectionModel2 model) {
        this.model = model;
    }

    /**
     * In range mode this is the same as setting the selectable range.
     */
    public void setDisabledRange(Date startDate, Date endDate) {
        setSelectableRange(startDate, endDate);
    }

    /**
     * Sets the selected range of the model. If start is after end, the two
     * dates are swapped for the range. A null date clears the range.
     *
     * @param start date
     * @param end date
     */
    public void setSelectableRange(Date start, Date end) {
        boolean changed = false;
        // The snapshot is taken before any comparison, so it is saved even when the call changes
        // nothing.
        if (model.adjusting) {}
        else {
            model.saveSnapshot();
        }

        // Either null clears the range but leaves extraStart and extraEnd as they were.
        if (start == null || end == null) {
            if (rangeStart == null && rangeEnd == null) {} else {
                rangeStart = null;
                rangeEnd = null;
                changed = true;
            }
        }
        else {
            // Given 5 Mar then 2 Mar, the range becomes 2 to 5 Mar, while extraEnd keeps 5 Mar and
            // extraStart keeps 2 Mar.
            if (start.after(end)) {
                // start > end: the dates are swapped
                if (!DefaultDateSelectionModel2.datesEqual(rangeStart, end)) {
                    rangeStart = end;
                    changed = true;
                }

                if (!DefaultDateSelectionModel2.datesEqual(rangeEnd, start)) {
                    rangeEnd = start;
                    changed = true;
                }
            }
            else {
                // start <= end
                if (!DefaultDateSelectionModel2.datesEqual(rangeStart, start)) {
                    rangeStart = start;
                    changed = true;
                }

                if (!DefaultDateSelectionModel2.datesEqual(rangeEnd, end)) {
                    rangeEnd = end;
                    changed = true;
                }
            }

            // These record the arguments unordered, so getFirstDate returns the first argument
            // even when it is the later date.
            if (!DefaultDateSelectionModel2.datesEqual(extraEnd, start)) {
                extraEnd = start;
                changed = true;
            }
            if (!DefaultDateSelectionModel2.datesEqual(extraStart, end)) {
                extraStart = end;
                changed = true;
            }
        }

        if (changed) {
            DefaultDateSelectionModel2.notifySelectionChanged(model, new DateSelectionEvent(model));
        }
    }

    public void clearSelection() {
        setSelectableRange(null, null);
    }

    /**
     * Both ends count by calendar day. With a range of 1 Mar 12:00 to 10 Mar 12:00, both 1 Mar
     * 08:00 and 10 Mar 20:00 are inside.
     */
    public boolean containsDate(Date date) {
        if (date == null) {
            return false;
        }
        if (rangeStart == null) {
            return false;
        }
        if (rangeEnd == null) {
            return false;
        }
        if (DefaultDateSelectionModel2.isSameDay(date, rangeStart)) {
            return true;
        }
        return DefaultDateSelectionModel2.isSameDay(date, rangeEnd) ? true : !date.before(rangeStart) && !date.after(rangeEnd);
    }

    /**
     * Narrows the existing range rather than widening it. A range wholly outside leaves it
     * untouched and takes no snapshot, and one spanning past both ends clears it.
     */
    public void addRange(Date start, Date end) {
        if (start == null || end == null) {
            return;
        }
        if (rangeStart == null) {
            return;
        }
        if (rangeEnd == null) {
            return;
        }

        // nothing to do if both dates lie before or both after the selected range
        if (start.before(rangeStart) && end.before(rangeStart)) {
            return;
        }
        else if (start.after(rangeEnd) && end.after(rangeEnd)) {
            return;
        }
        else if (model.adjusting) {}
        else {
            model.saveSnapshot();
        }

        boolean changed = false;
        Date s, e;
        if (start.before(end)) {
            s = start;
            e = end;
        }
        else {
            s = end;
            e = start;
        }
        // With a range of 1 to 10 Mar, 25 Feb to 4 Mar cuts the end to 4 Mar, and 6 to 15 Mar
        // moves the start to 6 Mar. 3 to 5 Mar matches no branch and changes nothing.
        if (s.before(rangeStart) && e.after(rangeEnd)) {
            //we cannot make a reasonable selection
            clearSelection();
            return;
        }
        else if (s.before(rangeStart)) {
            if (e.before(rangeEnd)) {
                if (DefaultDateSelectionModel2.datesEqual(rangeEnd, e)) {
                    //do nothing
                }
                else {
                    rangeEnd = e;
                    changed = true;
                }
            }
        }
        else if (s.after(rangeStart)) {
            if (e.after(rangeEnd)) {
                if (DefaultDateSelectionModel2.datesEqual(rangeStart, s)) {
                    //do nothing
                }
                else {
                    rangeStart = s;
                    changed = true;
                }
            }
        }
        if (changed) {
            DefaultDateSelectionModel2.notifySelectionChanged(model, new DateSelectionEvent(model));
        }
    }

    /**
     * Constant answer for this mode.
     */
    public int getSelectionCount() {
        return 1;
    }

    /**
     * Returns the first argument of the last non-null setSelectableRange call, not the range
     * start, and it stays set after clearSelection.
     */
    public Date getFirstDate() {
        return extraEnd;
    }

    public Date getLastDate() {
        return rangeEnd;
    }

    /**
     * Selects a one-date range; a null date clears the range.
     */
    public void setSelectedDate(Date date) {
        setSelectableRange(date, date);
    }

    /**
     * Returns one Date per day from rangeStart, each keeping its time of day, and an empty array
     * when the range is unset.
     */
    public Date[] getSelectedDates() {
        return DefaultDateSelectionModel2.datesBetween(rangeStart, rangeEnd);
    }

    /**
     * Affects the shared static calendars used by every day comparison.
     */
    public void setTimeZone(TimeZone timeZone) {
        DefaultDateSelectionModel2.startCalendar.setTimeZone(timeZone);
        DefaultDateSelectionModel2.endCalendar.setTimeZone(timeZone);
    }

    /**
     * Each of the four dates is cloned, so the copy's range is independent; the model stays
     * shared.
     */
    public Object clone() throws CloneNotSupportedException {
        Object obj = super.clone();
        if (rangeStart != null) {
            ((RangeSelectionModel)obj).rangeStart = (Date)rangeStart.clone();
        }
        if (rangeEnd != null) {
            ((RangeSelectionModel)obj).rangeEnd = (Date)rangeEnd.clone();
        }
        if (extraStart != null) {
            ((RangeSelectionModel)obj).extraStart = (Date)extraStart.clone();
        }
        if (extraEnd != null) {
            ((RangeSelectionModel)obj).extraEnd = (Date)extraEnd.clone();
        }
        return obj;
    }
}
