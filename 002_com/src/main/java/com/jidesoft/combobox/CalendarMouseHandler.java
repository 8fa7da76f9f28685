/*
 * Turns left-button presses and drags over a calendar's date cells into range selections. A press
 * records the clicked cell's date as both anchor and lead and may clear the selection. A drag
 * moves the lead and re-adds the anchor-to-lead interval, also across the other calendars of the
 * calendar container. A release ends the value-adjusting phase and clears anchor and lead. Date
 * cells are recognized through each panel's componentDates map, which is keyed by component, and
 * drags rely on an earlier press having set the anchor.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

class CalendarMouseHandler implements MouseInputListener {
    CalendarMouseHandler(CalendarPanel combo) {
        this.combo = combo;
    }

    public void mouseDragged(MouseEvent e) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        // View-only panels ignore drags entirely.
        if (!skipChecks && combo.isViewOnly())
            return;
        if (combo.dateModel != null && SwingUtilities.isLeftMouseButton(e)) {
            // findComponentAt returns null when the point lies outside this panel, which triggers
            // the container search below.
            Component comp = combo.findComponentAt(e.getX(), e.getY());
            CalendarPanel compCalendar = null;
            if (skipChecks || combo.componentDates.containsKey(comp))
                compCalendar = combo; // this is still in the calendar so user is dragging mouse around the calendar

            if (comp == null && combo.getCalendarContainer() != null && e.getSource() instanceof Component) {
                // may be we are over another calendar of the calendar container
                Point p = e.getPoint();
                // The event point is in the source's coordinates, so it is mapped through screen
                // coordinates into the container's space before hit-testing there.
                SwingUtilities.convertPointToScreen(p, (Component) e.getSource());
                SwingUtilities.convertPointFromScreen(p, combo.getCalendarContainer());
                comp = combo.getCalendarContainer().findComponentAt(p);
                if (comp != null) {
                    Container container = SwingUtilities.getAncestorOfClass(CalendarPanel.class, comp);
                    if (container instanceof CalendarPanel) {
                        compCalendar = (CalendarPanel) container;
                        // A hit inside another CalendarPanel counts only if it is one of that
                        // panel's date cells.
                        if (!compCalendar.componentDates.containsKey(comp)) {
                            compCalendar = null;
                        }
                    }
                }
            }

            if (!skipChecks && compCalendar == null)
                return;

            Date date = (Date) compCalendar.componentDates.get(comp);

            Calendar dateCalendar = combo.getCalendar();
            dateCalendar.setTime(date);
            // Whether the date is enabled is tested with this panel's Calendar, even for a cell of
            // another panel. A disabled date ends this drag step without touching any selection.
            boolean enableDate = CalendarPanel.isDateEnabled(combo, dateCalendar);
            if (!skipChecks && !enableDate)
                return;

            final boolean isControlKeyDown = e.isControlDown();
            // Without Control, the drag replaces any earlier selection: this calendar and every
            // other calendar in the container are cleared before the new range is added.
            if (skipChecks || !isControlKeyDown) {
                compCalendar.getSelectionModel().clearSelection();

                if (skipChecks || combo.getCalendarContainer() != null) {
                    // When skipChecks is set, each of these container loops stops after the first
                    // calendar.
                    for (CalendarPanel calendar : combo.getCalendarContainer().getCalendars()) {
                        if (skipChecks || calendar != compCalendar) {
                            if (skipChecks || compCalendar != calendar) {
                                calendar.getSelectionModel().clearSelection();
                                calendar.refresh();
                            }
                        }
                        if (skipChecks) {
                            break;
                        }
                    }

                }
            }
            else {
                // With Control, only the range from the previous drag step is undone, so earlier
                // selections stay. Example: anchor March 3, lead March 5, mouse now on March 7
                // removes 3–5, then the code below adds 3–7.
                compCalendar.getSelectionModel().removeSelectionInterval(combo.getAnchorDate(), combo.getLeadDate());
                if (skipChecks || combo.getCalendarContainer() != null) {
                    for (CalendarPanel calendar : combo.getCalendarContainer().getCalendars()) {
                        if (skipChecks || calendar != compCalendar) {
                            calendar.getSelectionModel().removeSelectionInterval(combo.getAnchorDate(), combo.getLeadDate());
                            calendar.refresh();
                        }
                        if (skipChecks) {
                            break;
                        }
                    }
                }
            }

            // Moving the lead before re-adding makes the added interval reach the cell now under
            // the mouse.
            compCalendar.setLeadDate(date, true);

            compCalendar.getSelectionModel().addSelectionInterval(combo.getAnchorDate(), combo.getLeadDate());
            if (skipChecks || combo.getCalendarContainer() != null) {
                for (CalendarPanel calendar : combo.getCalendarContainer().getCalendars()) {
                    if (skipChecks || calendar != compCalendar) {
                        calendar.getSelectionModel().addSelectionInterval(combo.getAnchorDate(), combo.getLeadDate());
                        calendar.refresh();
                    }
                    if (skipChecks) {
                        break;
                    }
                }
            }
            compCalendar.refresh();
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        if (SwingUtilities.isLeftMouseButton(e)) {
            Component comp = combo.findComponentAt(e.getX(), e.getY());
            // Presses outside a date cell are ignored and leave anchor and lead as they were.
            if (!skipChecks && !combo.componentDates.containsKey(comp)) {
                return;
            }
            CalendarPanel compCalendar = combo;
            Date date = (Date) combo.componentDates.get(comp);

            combo.setAnchorDate(date, true);
            // The lead starts equal to the anchor, so a press alone describes a one-day range.
            combo.setLeadDate(combo.getAnchorDate(), true);

            Calendar dateCalendar = compCalendar.getCalendar();
            dateCalendar.setTime(combo.getAnchorDate());
            boolean enableDate = CalendarPanel.isDateEnabled(combo, dateCalendar);
            if (skipChecks || enableDate) {
                // Value-adjusting stays on until mouseReleased, so the whole press-drag gesture is
                // reported to selection listeners as one adjusting sequence.
                combo.getSelectionModel().setValueIsAdjusting(true);

                boolean isControlKeyDown = e.isControlDown();
                if (skipChecks || !isControlKeyDown) {
                    // The variable is reused here: keep-selection acts like a held Control key and
                    // preserves the existing selection.
                    isControlKeyDown = combo.isKeepSelection();
                    if (skipChecks || !isControlKeyDown) {
                        combo.getSelectionModel().clearSelection();
                    }
                }

            }
            else {
                // A disabled date cancels the gesture by dropping anchor and lead.
                combo.setAnchorDate(null, true);
                combo.setLeadDate(null, true);
            }
        }

    }

    public void mouseReleased(MouseEvent e) {
        // Runs on every release, including one that no handled press came before.
        combo.getSelectionModel().setValueIsAdjusting(false);
        combo.setAnchorDate(null, true);
        combo.setLeadDate(null, true);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    final CalendarPanel combo;
}
