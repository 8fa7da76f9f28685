/*
 * Display model for a non-editable DateComboBox. Items are turned into text by the combo box's
 * convertToString, and the preferred size fits one sample date formatted the way the combo box
 * would format it: with its DateFormat when one is set, otherwise with ObjectConverterManager.
 * This holds while ComboPopupPanel.invalidState is false.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingUtilities;

public class DateListEditorModel extends ListEditorModel {
    final DateComboBox dateComboBox;

    public DateListEditorModel(DateComboBox dateComboBox2, Class itemClass) {
        super(dateComboBox2, itemClass);
        this.dateComboBox = dateComboBox2;
    }

    @Override
    protected String formatItem(Object obj) {
        return this.dateComboBox.convertToString(obj, this.itemClass);
    }

    @Override
    public Dimension getPreferredSize() {
        boolean z = ComboPopupPanel.invalidState;
        // The sample is the prototype value or, when none is set, the current date and time.
        Object calendar = this.dateComboBox.getPrototypeValue();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        String str = "";
        Object checked = this.dateComboBox.getDateFormat();
        formatText: {
            if (!z) {
                // With no DateFormat, the sample converts as itemClass. With one, a Calendar is
                // formatted through getTime and a Date directly, while any other prototype leaves
                // the text empty.
                if (checked == null) {
                    str = ObjectConverterManager.toString(calendar, this.itemClass, this.dateComboBox.getConverterContext());
                    break formatText;
                }
                checked = calendar;
            }
            boolean matches = checked instanceof Calendar;
            if (!z) {
                if (matches) {
                    str = this.dateComboBox.getDateFormat().format(((Calendar) calendar).getTime());
                    break formatText;
                }
                matches = calendar instanceof Date;
            }
            if (matches) {
                str = this.dateComboBox.getDateFormat().format(calendar);
            }
        }
        FontMetrics fontMetrics = getFontMetrics(getFont());
        // The width is the text width plus 10, so an empty sample, such as a String prototype with
        // a DateFormat set, still gives a width of 10.
        return new Dimension(SwingUtilities.computeStringWidth(fontMetrics, str) + 10, fontMetrics.getHeight());
    }
}
