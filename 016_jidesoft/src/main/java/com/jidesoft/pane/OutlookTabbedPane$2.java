package com.jidesoft.pane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * the listener used to handle "subtract" button event for "buttons exceeding height" panel.
 */
class OutlookTabbedPane$2 implements ActionListener {
    final OutlookTabbedPane tabbedPane;

    OutlookTabbedPane$2(OutlookTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    public void actionPerformed(ActionEvent e) {
        int count = tabbedPane.getBottomButtonCount();
        // The count never drops below zero; a click at zero is ignored and the pane is left
        // unchanged.
        if (count > 0) {
            tabbedPane.setBottomButtonCount(count - 1);
        }
    }
}
