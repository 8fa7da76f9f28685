// Stand-in for the Synthetica add-ons' DateComboBoxRenderer, not served: shows a DateComboBox's date in the
// box's first date format.
package de.javasoft.swing.plaf.datecombobox;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import de.javasoft.swing.DateComboBox;

public class DateComboBoxRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final JComboBox comboBox;
    private final DateComboBoxPopup popup;

    public DateComboBoxRenderer(JComboBox comboBox, DateComboBoxPopup popup) {
        this.comboBox = comboBox;
        this.popup = popup;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object shown = value;
        if (value instanceof Date && comboBox instanceof DateComboBox) {
            DateFormat[] formats = ((DateComboBox) comboBox).getDateFormats();
            if (formats != null && formats.length > 0) {
                shown = formats[0].format((Date) value);
            }
        }
        return super.getListCellRendererComponent(list, shown == null ? " " : shown, index, isSelected,
                cellHasFocus);
    }
}
