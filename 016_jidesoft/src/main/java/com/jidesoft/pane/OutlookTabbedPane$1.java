/*
 * Keeps the pane's button row in step with its selected tab: on each change event, the button at
 * the selected index is marked selected.
 */
package com.jidesoft.pane;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * the listener used to listen to state changes on JTabbedPane
 */
class OutlookTabbedPane$1 implements ChangeListener {
    final OutlookTabbedPane tabbedPane;

    OutlookTabbedPane$1(OutlookTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
    }

    public void stateChanged(ChangeEvent e) {
        int index = tabbedPane.getSelectedIndex();
        // The bounds check skips the -1 returned when no tab is selected and any index past the
        // end of the button list.
        if (index >= 0 && index < tabbedPane.getButtons().size()) {
            AbstractButton button = tabbedPane.getButtons().get(index);
            button.setSelected(true);
        }
    }
}
