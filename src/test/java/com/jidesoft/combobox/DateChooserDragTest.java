package com.jidesoft.combobox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class DateChooserDragTest {
    private static Point cellOf(DateChooserPanel panel, int dayOfMonth, Calendar month) {
        for (Map.Entry<Component, Date> e : panel.componentDates.entrySet()) {
            Calendar c = Calendar.getInstance();
            c.setTime(e.getValue());
            if (c.get(Calendar.MONTH) == month.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                Component cell = e.getKey();
                return SwingUtilities.convertPoint(cell, cell.getWidth() / 2, cell.getHeight() / 2, panel);
            }
        }
        throw new AssertionError("no cell for day " + dayOfMonth);
    }

    private static void mouse(DateChooserPanel panel, int id, Point p) {
        panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void draggingOverTheDaysSelectsTheDaysInBetween() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            DateChooserPanel panel = new DateChooserPanel();
            JFrame frame = new JFrame();
            try {
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                Calendar month = Calendar.getInstance();
                Point from = cellOf(panel, 10, month);
                Point to = cellOf(panel, 12, month);
                mouse(panel, MouseEvent.MOUSE_PRESSED, from);
                mouse(panel, MouseEvent.MOUSE_DRAGGED, to);
                mouse(panel, MouseEvent.MOUSE_RELEASED, to);
                Date[] days = panel.getSelectionModel().getSelectedDates();
                assertEquals(3, days.length);
                Calendar last = Calendar.getInstance();
                last.setTime(panel.getSelectedDate());
                assertEquals(12, last.get(Calendar.DAY_OF_MONTH));
            } finally {
                frame.dispose();
            }
        });
    }

    @Test
    void pressingADayOfAViewOnlyPanelKeepsItsDate() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            DateChooserPanel panel = new DateChooserPanel();
            Calendar month = Calendar.getInstance();
            Calendar tenth = DateChooserPanel.convertToMidnight(month);
            tenth.set(Calendar.DAY_OF_MONTH, 10);
            panel.setSelectedObject(tenth.getTime());
            panel.setViewOnly(true);
            JFrame frame = new JFrame();
            try {
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                Point day = cellOf(panel, 12, month);
                mouse(panel, MouseEvent.MOUSE_PRESSED, day);
                mouse(panel, MouseEvent.MOUSE_RELEASED, day);
                assertEquals(tenth.getTime(), panel.getSelectedDate());
            } finally {
                frame.dispose();
            }
        });
    }
}
