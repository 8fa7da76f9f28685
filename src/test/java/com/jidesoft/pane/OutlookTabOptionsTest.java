package com.jidesoft.pane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class OutlookTabOptionsTest {
    @Test
    void theMenuHidesATabAndTheOptionsDialogReordersAndHidesTabs() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            OutlookTabbedPane pane = new OutlookTabbedPane();
            pane.addTab("Mail", new JLabel("m"));
            pane.addTab("Calendar", new JLabel("c"));
            pane.addTab("Tasks", new JLabel("t"));
            JFrame frame = new JFrame();
            try {
                frame.add(pane);
                frame.pack();

                JPopupMenu menu = pane.createPopupMenu();
                ((JCheckBoxMenuItem) menu.getComponent(1)).doClick();
                assertFalse(pane.isTabVisibleAt(1), "the Calendar item hides its tab");

                pane.displayOptionDialog();
                assertFalse(pane.optionList.getCheckBoxListSelectionModel().isSelectedIndex(1));
                pane.optionList.setSelectedIndex(0);
                pane.moveDownButton.doClick();
                pane.optionList.getCheckBoxListSelectionModel().addSelectionInterval(0, 0);
                pane.optionList.getCheckBoxListSelectionModel().removeSelectionInterval(2, 2);
                new OutlookTabbedPane$OptionDialog$4((OutlookTabbedPane.OptionDialog) pane.dialog, "OK")
                        .actionPerformed(new ActionEvent(pane, 0, "OK"));

                assertEquals("Calendar", pane.getTitleAt(0));
                assertEquals("Mail", pane.getTitleAt(1));
                assertTrue(pane.isTabVisibleAt(0));
                assertFalse(pane.isTabVisibleAt(2), "Tasks was unchecked");
                assertFalse(pane.dialog.isVisible());
            } finally {
                if (pane.dialog != null) {
                    pane.dialog.dispose();
                }
                frame.dispose();
            }
        });
    }
}
