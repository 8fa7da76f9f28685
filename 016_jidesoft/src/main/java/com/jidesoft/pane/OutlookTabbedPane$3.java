package com.jidesoft.pane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * the listener used to handle "add" button event for "buttons exceeding height" panel.
 */
class OutlookTabbedPane$3 implements ActionListener {
    final OutlookTabbedPane tabbedPane;

    OutlookTabbedPane$3(OutlookTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    public void actionPerformed(ActionEvent e) {
        int count = tabbedPane.getBottomButtonCount();
        // Grows only while the current count is at most the tab count minus hidden tabs; updateUI
        // then lays out the new count.
        if (count <= tabbedPane.tabs.size() - tabbedPane.hiddenTabs.size()) {
            tabbedPane.setBottomButtonCount(count + 1);
            tabbedPane.updateUI();
        }
    }
}
