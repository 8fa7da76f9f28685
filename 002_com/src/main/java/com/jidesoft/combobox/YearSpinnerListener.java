/*
 * Applies the value of a CalendarPanel2's year spinner to the panel's selected calendar, and
 * rejects any year that makes the date invalid.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

import com.jidesoft.utils.UserFeedback;

class YearSpinnerListener implements javax.swing.event.ChangeListener {
    public void stateChanged(javax.swing.event.ChangeEvent ce) {
        Object newDate = ((javax.swing.JSpinner) pane.yearSpinner).getValue();
        if (newDate instanceof Integer) {
            // With no selection yet, today's date is used as the base, so only its year changes.
            if (!ComboPopupPanel.invalidState && pane.selectedCalendar == null) {
                pane.selectedCalendar = Calendar.getInstance();
            }

            // The old year is kept so an invalid choice can be undone; for example, choosing 2021
            // from 2020 when 2021 is invalid puts 2020 back into both the calendar and the
            // spinner, then signals an error.
            int currentYear = pane.selectedCalendar.get(Calendar.YEAR);
            pane.selectedCalendar.set(Calendar.YEAR, ((Integer) newDate).intValue());
            boolean invalid = pane.isInvalidDate(pane.selectedCalendar);
            if (!ComboPopupPanel.invalidState) {
                if (invalid) {
                    // the new year gives an invalid date, so switch back
                    pane.selectedCalendar.set(Calendar.YEAR, currentYear);
                    ((javax.swing.JSpinner) pane.yearSpinner).setValue(Integer.valueOf(currentYear));
                    UserFeedback.signalError();
                    return;
                }
                // Listeners are told about the new selection before setYear moves the displayed
                // year.
                pane.fireSelectionChanged();
                pane.setYear(pane.selectedCalendar.get(Calendar.YEAR));
            }
        }
    }

    YearSpinnerListener(CalendarPanel2 pane) {
        this.pane = pane;
    }

    final CalendarPanel2 pane;
}
