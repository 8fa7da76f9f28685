/*
 * Toggles the visibility of the tab whose name equals the fired item's action command. It looks
 * the name up in the pane's tabNames vector and flips that tab's current visible state.
 */
package com.jidesoft.pane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * the listener used to handle events of hide/show tabs on the option dialog.
 */
class OutlookTabbedPane$5 implements ActionListener {
    final OutlookTabbedPane tabbedPane;

    OutlookTabbedPane$5(OutlookTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    public void actionPerformed(ActionEvent e) {
        String itemName = e.getActionCommand();
        int tabIndex = -1;
        // The scan stops at the first match, so with duplicate names only the first such tab is
        // toggled.
        for (int i = 0; i < tabbedPane.tabNames.size(); i++) {
            if (tabbedPane.tabNames.elementAt(i).equals(itemName)) {
                tabIndex = i;
                break;
            }
        }
        tabbedPane.setTabVisibleAt(tabIndex, !tabbedPane.isTabVisibleAt(tabIndex));
    }
}
