/*
 * Edits date cells with a DateComboBox that is always given a Calendar, and remembers which date
 * type the model supplied so the edited value goes back in that type. setCellEditorValue records
 * the kind and converts the value to a Calendar. getCellEditorValue reads the combo's editor item
 * and converts it back to the recorded kind. validate checks dates against the combo's date model
 * before deferring to the superclass.
 */
package com.jidesoft.grid;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.validation.ValidationResult;

/**
 * <code>DateCellEditor</code> is the cell editor for date values.
 */
public class DateCellEditor extends ComboBoxCellEditor {
    public static final CellEditorInfo DATE_TYPE = new CellEditorInfo("DateTime");

    /**
     * Recorded model type: 0 Calendar, 1 java.util.Date, 2 java.sql.Date, 3 java.sql.Time, 4
     * java.sql.Timestamp. Any other number takes the default branch in getCellEditorValue, which
     * is the Calendar branch.
     */
    private int dateKind;
    private boolean calendarEnabled = false;

    public DateCellEditor() {
        this(false);
    }

    public DateCellEditor(boolean calendarEnabled) {
        super();
        // A true argument starts the kind at 1 instead of 0. Every later Calendar or Date passed
        // to setCellEditorValue replaces this kind.
        this.dateKind = 0;

        if (calendarEnabled) {
            this.dateKind = 1;
        }
    }

    @Override
    public EditorComboBox createComboBox() {
        return createEditorComponent();
    }

    protected DateComboBox createEditorComponent() {
        DateComboBox comboBox =
                new DateComboBox();
        comboBox.setEditable(true);
        // The popup follows the flag at build time, and setCalendarEnabled passes later changes on
        // to it.
        comboBox.setCalendarPopupEnabled(isCalendarEnabled());
        return comboBox;
    }

    public int getDateKind() {
        return dateKind;
    }

    @Override
    public Object getCellEditorValue() {
        // The item may be a Calendar or a Date. Each branch converts either form to the recorded
        // kind and returns null for anything else, including null.
        Object obj = comboBox.getEditor().getItem();
        switch (getDateKind()) {
            default: // date from the model is Calendar
                if (obj instanceof Calendar)
                    return obj;

                if (obj instanceof Date) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime((Date) obj);
                    return cal;
                }

                return null;
            case 1: // date from the model is java.util.Date
                if (obj instanceof Calendar)
                    return ((Calendar) obj).getTime();

                if (obj instanceof Date)
                    return obj;

                return null;
            case 2: // date from the model is java.sql.Date
                if (obj instanceof java.sql.Date)
                    return obj;

                if (obj instanceof java.sql.Time)
                    return new java.sql.Date(((Date) obj).getTime());

                if (obj instanceof Calendar)
                    return new java.sql.Date(((Calendar) obj).getTimeInMillis());

                if (obj instanceof Date)
                    return new java.sql.Date(((Date) obj).getTime());

                return null;
            case 3: // date from the model is Time
                if (obj instanceof java.sql.Time)
                    return obj;

                if (obj instanceof java.sql.Date)
                    return new java.sql.Time(((Date) obj).getTime());

                if (obj instanceof Calendar)
                    return new java.sql.Time(((Calendar) obj).getTimeInMillis());

                if (obj instanceof Date)
                    return new java.sql.Time(((Date) obj).getTime());

                return null;
            // Example: a Timestamp from the model was stored as a Calendar with kind 4, so the
            // edited Calendar comes back as new Timestamp(cal.getTimeInMillis()).
            case 4: // date from the model is TimeStamp
                if (obj instanceof java.sql.Timestamp)
                    return obj;

                if (obj instanceof java.sql.Date)
                    return new java.sql.Timestamp(((Date) obj).getTime());

                if (obj instanceof Calendar)
                    return new java.sql.Timestamp(((Calendar) obj).getTimeInMillis());

                if (obj instanceof Date)
                    return new java.sql.Timestamp(((Date) obj).getTime());

                return null;
        }
    }

    @Override
    public void setCellEditorValue(Object value) {

        // The java.sql types extend java.util.Date, so they are tested before the generic Date
        // check. Otherwise a Timestamp would be recorded as kind 1 and returned as a plain Date.
        if (value instanceof java.sql.Date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date) value);
            comboBox.setSelectedItem(cal);
            this.dateKind = 2;
            return;
        }
        if (value instanceof java.sql.Time) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date) value);
            comboBox.setSelectedItem(cal);
            this.dateKind = 3;
            return;
        }
        if (value instanceof java.sql.Timestamp) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date) value);
            comboBox.setSelectedItem(cal);
            this.dateKind = 4;
            return;
        }
        if (value instanceof java.util.Date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date) value);
            comboBox.setSelectedItem(cal);
            this.dateKind = 1;
            return;
        }
        if (value instanceof Calendar) {
            comboBox.setSelectedItem(value);
            this.dateKind = 0;
            return;
        }
        // Any other value, including null, is selected unchanged and leaves the kind as it was.
        comboBox.setSelectedItem(value);
    }

    /**
     * A Calendar or Date goes on to the superclass check only when the combo's date model accepts
     * it, and null always goes on. Any other object, or a rejected date, fails with the editor's
     * fail behavior.
     */
    @Override
    public ValidationResult validate(Object oldInvalidValue, Object newInvalidValue) {
        if (newInvalidValue instanceof Calendar) {
            if (((DateComboBox) comboBox).getDateModel().isValidDate((Calendar) newInvalidValue)) {
                return super.validate(oldInvalidValue, newInvalidValue);
            }
        }
        else if (newInvalidValue instanceof java.util.Date) {
            // The date model tests Calendars, so a Date's time is first copied into a Calendar
            // obtained from the combo.
            Calendar calendar = ((DateComboBox) comboBox).getCalendarInstance();
            calendar.setTime((java.util.Date) newInvalidValue);
            if (((DateComboBox) comboBox).getDateModel().isValidDate(calendar)) {
                return super.validate(oldInvalidValue, newInvalidValue);
            }
        }
        else {
            if (newInvalidValue == null) {
                return super.validate(oldInvalidValue, newInvalidValue);
            }
        }

        return new ValidationResult(0, false, getFailBehavior(), "Date is invalid");
    }

    public boolean isCalendarEnabled() {
        return calendarEnabled;
    }

    public void setCalendarEnabled(boolean calendarEnabled) {
        this.calendarEnabled = calendarEnabled;
        // If no combo exists yet, only the flag is stored, and createEditorComponent applies it
        // when it builds the combo.
        if (comboBox != null)
            ((DateComboBox) comboBox).setCalendarPopupEnabled(this.calendarEnabled);
    }
}
