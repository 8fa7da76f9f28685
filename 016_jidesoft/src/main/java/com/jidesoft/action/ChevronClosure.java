package com.jidesoft.action;

import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Fills the chevron's popup with the command bar's hidden components, laid out in a CommandBarPane
 * that uses its preferred row count.
 */
class ChevronClosure implements JideMenu.PopupMenuCustomizer {
    final Chevron chevron;

    ChevronClosure(Chevron chevron) {
        this.chevron = chevron;
    }

    /**
     * Called when the pup up menu is created. This method is the call back. You can do customization here.
     *
     * @param popup the popup menu.
     */
    public void customize(JPopupMenu popup) {
        // The popup is rebuilt from scratch on every call, so entries from an earlier showing are
        // cleared first.
        popup.removeAll();
        popup.setLayout(new BorderLayout());
        CommandBarPane pane = new CommandBarPane();
        pane.setOpaque(false);
        pane.setUsePreferredRowCount(true);
        CommandBar commandBar = Chevron.access$000(this.chevron, this.chevron);
        if (commandBar != null) {
            for (Component comp : commandBar.getHiddenComponents()) {
                pane.add(comp);
                // A vertical command bar's hidden components are switched to horizontal so they
                // lay out as rows inside the popup.
                if ((commandBar).getOrientation() == 1) {
                    JideSwingUtilities.setOrientationOf(comp, JideSwingUtilities.HORIZONTAL);
                }
            }
            // An empty pane is not added, so the popup stays empty when nothing is hidden.
            if (pane.getComponentCount() > 0)
                popup.add(pane, BorderLayout.CENTER);
        }
    }
}
