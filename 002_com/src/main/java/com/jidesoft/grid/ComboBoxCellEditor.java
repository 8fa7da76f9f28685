package com.jidesoft.grid;

import java.util.Calendar;
import java.util.Date;

import com.jidesoft.combobox.DateCalendarBuilder;
import com.jidesoft.combobox.DateComboBoxBase;
import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.event.Result;

/**
 * A cell editor for month/year values. It uses an editable combo box and
 * rejects dates that the combo box's date model does not accept.
 */
public class ComboBoxCellEditor extends AbstractComboBoxCellEditor2 {

    public final static CellEditorInfo MONTH_YEAR_TYPE = new CellEditorInfo("Month/Year");

    @Override
    public EditorComboBox createComboBox() {
        return createEditor();
    }

    protected DateCalendarBuilder createEditor() {
        // Editable so a date can be typed into the cell.
        DateCalendarBuilder dccb = new DateCalendarBuilder();
        dccb.setEditable(true);
        return dccb;
    }

    /**
     * Validates the new value. A Calendar or a Date must be accepted by the combo box's date model; null is passed on.
     */
    @Override
    public Result getEditorValue(Object previousContent, Object returnContent) {
        if (returnContent instanceof Calendar) {
            // Only a Calendar the date model accepts reaches the normal result.
            if (((DateComboBoxBase) comboBox).getDateModel().isValidDate((Calendar) returnContent)) return super.getEditorValue(previousContent, returnContent);
        }
        else if (returnContent instanceof Date) {
            // The Date is set into the combo box's calendar because the date model checks
            // Calendars, not Dates.
            Calendar calendar = ((DateComboBoxBase) comboBox).getCalendar();
            calendar.setTime((Date) returnContent);

            if (((DateComboBoxBase) comboBox).getDateModel().isValidDate(calendar)) return super.getEditorValue(previousContent, returnContent);
        }
        else if (returnContent == null) return super.getEditorValue(previousContent, returnContent);
        // Any other type, and any date the model rejects, fails with the editor's fail behavior
        // and the message "Date is invalid".
        return new Result(0, false, getFailBehavior(), "Date is invalid");
    }

}
