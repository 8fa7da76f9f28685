/*
 * Combo box whose editor, when editable, is a date spinner that steps over dates the combo box's
 * date model rejects. createEditorComponent builds the spinner editor and swaps its
 * SpinnerDateModel for a FilteredDateModel that keeps the same date, bounds and step field.
 * createSpinner and setFormat both turn the DateFormat into a pattern for DateSpinner, so any
 * format given must be a SimpleDateFormat.
 */
package com.jidesoft.combobox;

import com.jidesoft.spinner.DateSpinner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A combo box that provides a spinner for the editor.
 */
public class DateSpinnerComboBox extends DateComboBox {

    public DateSpinnerComboBox() {
    }

    /**
     * Creates a date spinner editor when the combo box is editable. The spinner model is replaced by one that
     * skips the dates the date model does not accept.
     *
     * @return editor component.
     */
    @Override
    public EditorComponent createEditorComponent(){
        if (isEditable()) {
            DateSpinnerEditorComponent component = new DateSpinnerEditorComponent(Calendar.class);
            DateSpinner dateSpinner = (DateSpinner) component.getEditorComponent();
            SpinnerDateModel model = (SpinnerDateModel) dateSpinner.getModel();
            dateSpinner.setModel(new FilteredDateModel(this, model.getDate(), model.getStart(), model.getEnd(), model.getCalendarField()));
            return component;
        }
        // Non-editable combo boxes keep the editor from DateComboBox.
        return super.createEditorComponent();
    }

    public class DateSpinnerEditorComponent extends SpinnerEditorComponent {
        public DateSpinnerEditorComponent(Class<?> valueType) {
            super(valueType);
        }

        @Override
        public Object getItem() {
            return spinner.getValue();
        }

        @Override
        public void setItem(Object value) {
            // Date values go straight to the spinner, and Calendar values are converted with
            // getTime; anything else, null included, leaves the spinner unchanged.
            if (value instanceof Date) {
                spinner.setValue(value);
            }
            else if (value instanceof Calendar) {
                spinner.setValue(((Calendar) value).getTime());
            }
        }
    }

    @Override
    protected JSpinner createSpinner() {
        DateFormat format = getFormat();
        if (format == null) {
            // Without a format, the short date style of the default locale supplies the pattern.
            format = DateFormat.getDateInstance(DateFormat.SHORT);
        }
        return new DateSpinner(((SimpleDateFormat) format).toPattern());
    }

    @Override
    public void setFormat(DateFormat format) {
        DateSpinner dateSpinner = (DateSpinner)getEditor().getEditorComponent();
        // The spinner's pattern is updated before the superclass stores the new format.
        dateSpinner.setFormat(((SimpleDateFormat)format).toPattern());
        super.setFormat(format);
    }
}
