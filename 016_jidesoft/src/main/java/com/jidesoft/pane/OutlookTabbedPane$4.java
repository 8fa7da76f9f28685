package com.jidesoft.pane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * the listener used to handle "show options" button event used in "buttons exceeding height" panel.
 */
class OutlookTabbedPane$4 implements ActionListener {
    final OutlookTabbedPane tabbedPane;

    OutlookTabbedPane$4(OutlookTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    /**
     * Delegates to displayOptionDialog; this listener keeps no state of its own.
     */
    public void actionPerformed(ActionEvent e) {
        tabbedPane.displayOptionDialog();
    }
}
