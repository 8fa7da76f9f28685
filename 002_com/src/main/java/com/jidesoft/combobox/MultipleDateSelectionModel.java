/*
 * Keeps an unordered list of individually selected dates, plus separate start and end dates, for a
 * DefaultDateSelectionModel2 owner. Most changes first have the owner save a snapshot unless the
 * owner is adjusting. They then change state and report through
 * DefaultDateSelectionModel2.notifySelectionChanged, which either fires at once or marks a pending
 * change. Membership tests compare by calendar day through the owner's shared static calendars,
 * while duplicate checks in the list compare exact Date values.
 */
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

class MultipleDateSelectionModel extends AbstractSelectionModel {

    /**
     * List of the selected dates.
     */
    private List selectedDates;

    /**
     * Reused calendar for stepping through a range of days. Note that the
     * <code>transient</code> keyword is used so that the calendar is not
     * serialized.
     */
    private transient Calendar calendar;

    /**
     * Latest end date recorded by setDisabledRange, addRange, setEndDate or setSelectedDate. It
     * can differ from the latest list entry, and clearSelection keeps it.
     */
    private Date endDate;

    /**
     * Returned by getFirstDate. It is set alongside endDate and is likewise kept when the list is
     * cleared.
     */
    private Date startDate;

    /**
     * Owner whose adjusting flag and snapshot are consulted before changes, and through which
     * events are fired.
     */
    private DefaultDateSelectionModel2 model;

    MultipleDateSelectionModel(DefaultDateSelectionModel2 model) {
        this.model = model;
        selectedDates = new ArrayList();
        calendar = Calendar.getInstance();
    }

    /**
     * Adds one entry per calendar day from the earlier to the later argument, inclusive, and each
     * entry keeps the earlier date's time of day. For 1 Jan 10:00 to 3 Jan 08:00 it adds 1, 2 and
     * 3 Jan at 10:00: 3 Jan 10:00 is not before the end but falls on the same day, and 4 Jan stops
     * the loop. Nulls return with no snapshot or event.
     */
    public void setDisabledRange(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            return;
        }
        if (!model.adjusting) {
            model.saveSnapshot();
        }
        Date start, end;
        if (startDate.before(endDate)) {
            start = startDate;
            end = endDate;
        } else {
            start = endDate;
            end = startDate;
        }
        // The reused calendar is moved here, so each getTime yields a new Date that later steps do
        // not alter.
        calendar.setTime(start);
        boolean changed = false;
        do {
            if (addIfAbsent(calendar.getTime())) {
                changed = true;
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            if (end.after(calendar.getTime())) {
                continue;
            }
            // the day of the end date is processed as well
            else if (DefaultDateSelectionModel2.isSameDay(end, calendar.getTime())) {
                continue;
            } else {
                break;
            }
        }
        while (true);

        // update the start and end dates
        if (!DefaultDateSelectionModel2.datesEqual(this.startDate, startDate)) {
            this.startDate = startDate;
            changed = true;
        }
        if (!DefaultDateSelectionModel2.datesEqual(this.endDate, endDate)) {
            this.endDate = endDate;
            changed = true;
        }
        // At most one event fires, and none if every day was already present and both bounds are
        // unchanged.
        if (changed) {
            DefaultDateSelectionModel2.notifySelectionChanged(model, new DateSelectionEvent(model));
        }
    }

    /**
     * Equal arguments, including two nulls, select a single date. Otherwise the list is cleared
     * and the days in between are added. If just one argument is null, the list is cleared and
     * nothing is added.
     */
    public void setSelectableRange(Date startDate, Date endDate) {
        if (DefaultDateSelectionModel2.datesEqual(startDate, endDate)) {
            setSelectedDate(startDate);
            return;
        }
        clearSelection();
        setDisabledRange(startDate, endDate);
    }

    /**
     * An empty list returns early, so no snapshot or event is produced.
     */
    public void clearSelection() {
        if (selectedDates.size() <= 0) {
            return;
        }
        if (!model.adjusting) {
            model.saveSnapshot();
        }
        //NOTE: we do not clear the startDate and endDate in this case
        //NOTE: in general setSelectedDate clears all and sets one date
        //NOTE: clearSelection actually ONLY clears the selection
        selectedDates.clear();
        DefaultDateSelectionModel2.notifySelectionChanged(model, new DateSelectionEvent(model));
    }

    /**
     * Matches by calendar day, so a selected 5 May 09:00 contains 5 May 23:00.
     */
    public boolean containsDate(Date date) {
        if (selectedDates.isEmpty()) {
            return false;
        }
        if (date == null) {
            return false;
        }
        for (Iterator iterator = selectedDates.iterator(); iterator.hasNext();) {
            if (DefaultDateSelectionModel2.isSameDay((Date) iterator.next(), date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each day between the ordered bounds, removes the first list entry falling on that day,
     * then records the arguments as start and end. Without adjusting, each changed bound fires its
     * own event and a final event always follows, so one call can fire up to three.
     */
    public void addRange(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            return;
        }
        if (!model.adjusting) {
            model.saveSnapshot();
        }
        Date start, end;
        if (startDate.before(endDate)) {
            start = startDate;
            end = endDate;
        } else {
            start = endDate;
            end = startDate;
        }
        Date dates[] = DefaultDateSelectionModel2.datesBetween(start, end);
        int count = dates.length;
        // remove the first selected date on each day of the range
        for (int i = 0; i < count; i++) {
            Date date = dates[i];
            // Breaking after one removal avoids changing the list under the live iterator, and it
            // leaves any further entries on that day in place.
            Iterator iterator = selectedDates.iterator();
            while (iterator.hasNext()) {
                Date checkDate = (Date) iterator.next();
                if (DefaultDateSelectionModel2.isSameDay(date, checkDate)) {
                    selectedDates.remove(checkDate);
                    break;
                }
            }
        }

        setStartDate(startDate);
        setEndDate(endDate);

        DefaultDateSelectionModel2.notifySelectionChanged(model, new DateSelectionEvent(model));
    }

    /**
     * Constant answer, independent of how many dates the list holds.
     */
    public int getSelectionCount() {
        return 2;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * An equal value, including null to null, returns with no snapshot or event.
     */
    public void setEndDate(Date endDate) {
        if (DefaultDateSelectionModel2.datesEqual(this.endDate, endDate)) {
            return;
        }
        if (!model.adjusting) {
            model.saveSnapshot();
        }
        this.endDate = endDate;
        DefaultDateSelectionModel2.notifySelectionChanged(model, new DateSelectionEvent(model));
    }

    public Date getFirstDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        if (DefaultDateSelectionModel2.datesEqual(this.startDate, startDate)) {
            return;
        }
        if (!model.adjusting) {
            model.saveSnapshot();
        }
        this.startDate = startDate;
        DefaultDateSelectionModel2.notifySelectionChanged(model, new DateSelectionEvent(model));
    }

    /**
     * Returns null when the list is empty, even if an end date is still recorded.
     */
    public Date getLastDate() {
        return (selectedDates.isEmpty()) ? null : getEndDate();
    }

    /**
     * Reselecting the only selected date, when exactly equal, returns at once. Otherwise the list
     * is cleared and the date becomes the sole entry and both bounds. A null date empties the list
     * but keeps the bounds.
     */
    public void setSelectedDate(Date date) {
        boolean selectionChanged = false;
        if (selectedDates.size() == 1) {
            selectionChanged = DefaultDateSelectionModel2.datesEqual(date, (Date) selectedDates.get(0));
            if (selectionChanged) {
                return;
            }
        }
        // selectionChanged is always false by this point, so only the adjusting flag decides
        // whether a snapshot is saved.
        if (!selectionChanged && !model.adjusting) {
            model.saveSnapshot();
        }

        boolean changed = false;
        if (selectedDates.size() > 0) {
            selectedDates.clear();
            changed = true;
        }

        if (date != null) {
            if (addIfAbsent(date)) {
                changed = true;
            }
            if (!DefaultDateSelectionModel2.datesEqual(startDate, date)) {
                startDate = date;
                changed = true;
            }
            if (!DefaultDateSelectionModel2.datesEqual(endDate, date)) {
                endDate = date;
                changed = true;
            }
        }
        if (changed) {
            DefaultDateSelectionModel2.notifySelectionChanged(model, new DateSelectionEvent(model));
        }
    }

    /**
     * List.contains uses Date.equals, so two different times on the same day are both kept.
     */
    private boolean addIfAbsent(Date date) {
        if (date != null && !selectedDates.contains(date)) {
            selectedDates.add(date);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorts the stored list in place before copying it to the returned array.
     */
    public Date[] getSelectedDates() {
        Collections.sort(selectedDates);
        return (Date[]) selectedDates.toArray(new Date[selectedDates.size()]);
    }

    /**
     * The calendars are static, so this changes day comparisons for every instance that shares
     * them.
     */
    public void setTimeZone(TimeZone timeZone) {
        DefaultDateSelectionModel2.startCalendar.setTimeZone(timeZone);
        DefaultDateSelectionModel2.endCalendar.setTimeZone(timeZone);
    }

    /**
     * The copy gets its own list holding the same Date objects, and its own cloned bounds. The
     * calendar and model stay shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        Object obj = super.clone();
        if (selectedDates != null) {
            ((MultipleDateSelectionModel) obj).selectedDates = new ArrayList();
            ((MultipleDateSelectionModel) obj).selectedDates.addAll(selectedDates);
        }
        if (endDate != null) {
            ((MultipleDateSelectionModel) obj).endDate = (Date) endDate.clone();
        }
        if (startDate != null)
            ((MultipleDateSelectionModel) obj).startDate = (Date) startDate.clone();
        return obj;
    }
}
