/*
 * SpinnerDateModel whose next and previous values pass over each date the combo box's date model
 * rejects; when the bound is reached before an accepted date, null is returned.
 */
package com.jidesoft.combobox;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerDateModel;

class DateSpinnerComboBoxClosure extends SpinnerDateModel {

    /**
     * One Calendar is reused to test each candidate date.
     */
    Calendar calendar = Calendar.getInstance();

    private static final long serialVersionUID = -5613413997183981275L;
    private final DateSpinnerComboBox comboBox;

    DateSpinnerComboBoxClosure(DateSpinnerComboBox comboBox, Date value, Comparable start, Comparable end, int calendarField){
        super(value, start, end, calendarField);
        this.comboBox = comboBox;
    }

    @Override
    public Object getNextValue() {
        for (Date date = (Date) super.getNextValue(); date != null; date = (Date) super.getNextValue()) {
            calendar.setTime(date);
            if (comboBox.getDateModel().isValidDate(calendar)) {
                return date;
            } else {
                super.setValue(date);
            }
        }
        return null;
    }

    @Override
    public Object getPreviousValue() {
        for (Date date = (Date) super.getPreviousValue(); date != null; date = (Date) super.getPreviousValue()) {
            calendar.setTime(date);
            if (comboBox.getDateModel().isValidDate(calendar)) {
                return date;
            } else {
                // The rejected date becomes the current value, so the following super call steps
                // one field further back; if no accepted date is found, the value stays at the
                // last rejected one.
                super.setValue(date);
            }
        }
        return null;
    }
}
