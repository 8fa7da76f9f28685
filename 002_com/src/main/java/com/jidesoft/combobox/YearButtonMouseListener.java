/*
 * Mouse listener for the year control of a CalendarPanel. A click shows the year spinner and
 * leaving hides it, while entering shows it only when the panel's navigation is not enabled and
 * ComboPopupPanel.invalidState is false.
 */
package com.jidesoft.combobox;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class YearButtonMouseListener implements MouseListener {
    final CalendarPanel panel;

    YearButtonMouseListener(CalendarPanel calendarPanel) {
        this.panel = calendarPanel;
    }

    public void mouseClicked(MouseEvent e) {
        this.panel.showYearSpinner();
    }

    /**
     * Press and release are ignored; opening the spinner on click depends only on mouseClicked.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        CalendarPanel calendarPanel = this.panel;
        if (ComboPopupPanel.invalidState) {
            calendarPanel = this.panel;
        } else if (calendarPanel.isNavigationEnabled()) {
            return;
        }
        calendarPanel.showYearSpinner();
    }

    public void mouseExited(MouseEvent e) {
        this.panel.hideYearSpinner();
    }
}
