/*
 * Drives date selection by left-button press and drag on the day cells of the owning
 * DateChooserPanel. A press looks up the date of the component under the cursor in the panel's
 * componentDates map and keeps it as the anchor only if the date model accepts it. Each drag then
 * adds an interval from that anchor to the date under the cursor and refreshes the calendar. The
 * release ends the adjusting state that the press began and drops the anchor, so the press, drag,
 * release order bounds a single selection gesture.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

class DateChooserPanel$6 implements MouseInputListener {
    // date under the mouse when the left button was pressed; anchor of a drag selection
    private Date pressedDate;
    final DateChooserPanel dateChooserPanel;

    DateChooserPanel$6(DateChooserPanel dateChooserPanel) {
       this.dateChooserPanel = dateChooserPanel;
    }

    public void mouseDragged(MouseEvent e) {
        // A view-only panel takes no selection changes from drags.
        if (this.dateChooserPanel.isViewOnly()) return;
        if (this.pressedDate != null && SwingUtilities.isLeftMouseButton(e)) {
            Component comp = this.dateChooserPanel.findComponentAt(e.getX(), e.getY());
            // Only components registered in componentDates carry a date, so dragging over any
            // other child component changes nothing.
            if (!this.dateChooserPanel.componentDates.containsKey(comp)) return;
            Date d = this.dateChooserPanel.componentDates.get(comp);
            Calendar selectionModelCalendar = this.dateChooserPanel.createCalendarInstance();
            selectionModelCalendar.setTime(d);
            // A date the model rejects does not extend the selection, which stays as it was after
            // the last accepted drag step.
            if (!this.dateChooserPanel.getDateModel().isValidDate(selectionModelCalendar)) return;
            // For example, pressing on the 3rd and dragging to the 7th adds the interval from the
            // 3rd to the 7th.
            this.dateChooserPanel.getSelectionModel().addSelectionInterval(this.pressedDate, d);
            this.dateChooserPanel.updateCalendar();
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        if (this.dateChooserPanel.isViewOnly()) return;
        if (!SwingUtilities.isLeftMouseButton(e)) return;
        Component comp = this.dateChooserPanel.findComponentAt(e.getX(), e.getY());
        if (!this.dateChooserPanel.componentDates.containsKey(comp)) return;
        this.pressedDate = this.dateChooserPanel.componentDates.get(comp);
        Calendar selectionModelCalendar = this.dateChooserPanel.createCalendarInstance();
        selectionModelCalendar.setTime(this.pressedDate);
        // With no anchor, mouseDragged does nothing until the next press, but the clearing and
        // adjusting steps below still run.
        if (!this.dateChooserPanel.getDateModel().isValidDate(selectionModelCalendar)) {
            this.pressedDate = null;
        }
        // With Ctrl held, the existing selection is kept and the new drag interval is added to it.
        if (!e.isControlDown()) {
            this.dateChooserPanel.getSelectionModel().clearSelection();
        }
        // The flag stays set until mouseReleased clears it.
        this.dateChooserPanel.getSelectionModel().setValueIsAdjusting(true);
    }

    public void mouseReleased(MouseEvent e) {
        // This runs for any button and with no view-only check, so the adjusting state and the
        // anchor are always reset here.
        this.dateChooserPanel.getSelectionModel().setValueIsAdjusting(false);
        this.pressedDate = null;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
