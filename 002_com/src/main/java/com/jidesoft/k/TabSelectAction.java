package com.jidesoft.k;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class TabSelectAction extends AbstractAction {
    final OutlookTabbedPane tabbedPane;

    /**
     * Constructs the action.
     *
     * @param name A descriptive name
     * @param icon A symbol displayed in tabbed pane
     */
    public TabSelectAction(OutlookTabbedPane oTabs, String name, Icon icon) {
        super(name, icon);
        tabbedPane = oTabs;
    }

    /**
     * Respond to tab activation request
     *
     * @param e Action event
     */
    public void actionPerformed(ActionEvent e) {
        boolean result = OutlookTabbedPane.guard;
        // The source must be one of the pane's tab buttons; any other source gives -1 and is
        // ignored.
        int clicked = tabbedPane.tabButtons.indexOf(e.getSource());
        if (clicked != -1) {
            // Clicking the tab that is already selected does nothing.
            if ((result)
                    || clicked != tabbedPane.getSelectedIndex()) {
                tabbedPane.setSelectedIndex(clicked);
            }
        }
    }
}
