/*
 * Text editor model for an editable DateComboBox that turns typed text into a Calendar and formats
 * items back to text through the combo box. It also sizes itself to fit one formatted sample date.
 * When the combo box has a DateFormat, that format is used; otherwise ObjectConverterManager
 * handles the conversion with the combo box's converter context and the item class. This holds
 * while ComboPopupPanel.invalidState is false.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingUtilities;

public class DateChoiceEditorModel extends ChoiceEditorModel {
    final DateComboBox dateComboBox;

    public DateChoiceEditorModel(DateComboBox dateComboBox2, Class itemClass) {
        super(dateComboBox2, itemClass);
        this.dateComboBox = dateComboBox2;
    }

    @Override
    public Object getItem() {
        boolean z = ComboPopupPanel.invalidState;
        // Without a DateFormat, the whole text goes to the converter for itemClass, and blank text
        // is not special-cased.
        if (!z && this.dateComboBox.getDateFormat() == null) {
            return ObjectConverterManager.fromString(getText(), this.itemClass, this.dateComboBox.getConverterContext());
        }
        try {
            // Blank or whitespace-only text yields null rather than a parse attempt.
            if (z || getText().trim().length() != 0) {
                Date parse = this.dateComboBox.getDateFormat().parse(getText());
                // The parsed Date is written into the calendar that the combo box's createCalendar
                // returns, so the item is a Calendar, not a Date.
                Calendar createCalendar = this.dateComboBox.createCalendar();
                createCalendar.setTime(parse);
                return createCalendar;
            }
            return null;
        } catch (ParseException e) {
            // Text the DateFormat cannot parse falls back to the superclass's getItem.
            return super.getItem();
        }
    }

    @Override
    public void setItem(Object obj) {
        setText(formatItem(obj));
    }

    @Override
    protected String formatItem(Object obj) {
        return this.dateComboBox.convertToString(obj, this.itemClass);
    }

    @Override
    public Dimension getPreferredSize() {
        boolean z = ComboPopupPanel.invalidState;
        // The prototype value, or the current date and time when no prototype is set, serves as
        // the sample whose text width sets the editor width.
        Object calendar = this.dateComboBox.getPrototypeValue();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        String str = "";
        Object checked = this.dateComboBox.getDateFormat();
        formatText: {
            if (!z) {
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
        // The width is the sample's pixel width plus 10, and the height is one line of the font.
        // For example, a sample 62 pixels wide gives a width of 72.
        return new Dimension(SwingUtilities.computeStringWidth(fontMetrics, str) + 10, fontMetrics.getHeight());
    }
}
