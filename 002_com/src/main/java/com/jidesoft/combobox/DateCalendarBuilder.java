/*
 * Date combo box whose popup is a CalendarPanel2, wired so that changing the shown month or year
 * sets the combo box date.
 */
package com.jidesoft.combobox;

public class DateCalendarBuilder extends DateComboBoxBase {

    @Override
    public ComboPopupPanel createPopupPanel() {
        CalendarPanel2 calendarPane = createCalendarPane();
        CalendarChangeListener changeListener = new CalendarChangeListener(this, calendarPane);
        // One listener serves both properties, so either kind of navigation pushes the calendar's
        // date into the combo box and fires item events.
        calendarPane.addPropertyChangeListener("selectedMonth", changeListener);
        calendarPane.addPropertyChangeListener("selectedYear", changeListener);
        return calendarPane;
    }

    protected CalendarPanel2 createCalendarPane() {
        return new CalendarPanel2(getDateSpanModel(), getLocaleValue());
    }
}
