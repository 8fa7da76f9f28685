package com.jidesoft.k;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class OutlookTabbedPaneTest {
    @Test
    void optionsDialogReordersAndHidesTabs() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the options dialog is a window");
        OutlookTabbedPane pane = new OutlookTabbedPane();
        pane.addTab("Mail", new JLabel("mail"));
        pane.addTab("Calendar", new JLabel("calendar"));
        pane.addTab("Contacts", new JLabel("contacts"));
        TabOptionsDialog dialog = new TabOptionsDialog(pane, (Frame) null, "Options");
        pane.optionsDialog = dialog;
        dialog.pack();
        try {
            pane.optionsList.setSelectedIndex(2);
            assertTrue(pane.moveUpButton.isEnabled());
            pane.moveUpButton.doClick();
            pane.optionsList.getCheckBoxListSelectionModel().removeSelectionInterval(0, 0);
            new OkAction(dialog, "OK").actionPerformed(null);

            assertEquals("Mail", pane.getTitleAt(0));
            assertEquals("Contacts", pane.getTitleAt(1));
            assertEquals("Calendar", pane.getTitleAt(2));
            assertFalse(pane.isTabVisible(0), "Mail was unchecked");
            assertTrue(pane.isTabVisible(1));
        }
        finally {
            dialog.dispose();
        }
    }
}
