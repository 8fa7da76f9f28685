// Stand-in for the Synthetica add-ons' DateComboBoxMonthView, not served: the month view in a DateComboBox popup,
// on SwingX's JXMonthView with the look-and-feel's MonthViewUI; key and mouse events can be handed on to it.
package de.javasoft.swing.plaf.datecombobox;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import org.jdesktop.swingx.JXMonthView;

import de.javasoft.plaf.synthetica.MonthViewUI;
import de.javasoft.swing.DateComboBox;

public class DateComboBoxMonthView extends JXMonthView {

    private static final long serialVersionUID = 1L;

    private final DateComboBox comboBox;
    private final DateComboBoxPopup popup;

    public DateComboBoxMonthView(DateComboBox comboBox, DateComboBoxPopup popup) {
        this.comboBox = comboBox;
        this.popup = popup;
    }

    @Override
    public void updateUI() {
        setUI(new MonthViewUI());
    }

    /** Scrolls the view to the selected date (today if none). */
    public void ensureDateVisible() {
        Date d = isSelectionEmpty() ? new Date() : getSelection().first();
        ensureDateVisible(d);
    }

    @Override
    public void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
    }
}
