/*
 * Mouse handler on the status label that toggles a popup of past statuses. A click while the popup
 * is visible hides it and drops the reference. Otherwise a new popup is built on each click,
 * holding a scrollable HistoryList over the owner's history vector and a button running
 * ClearHistoryAction. Both helpers reach the owner through this listener.
 */
package com.jidesoft.status;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.popup.JidePopupFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;

class ProgressStatusBarItemClosure2 extends MouseAdapter {
    final ProgressStatusBarItem owner;

    ProgressStatusBarItemClosure2(ProgressStatusBarItem progressstatusbaritem) {
        owner = progressstatusbaritem;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        if (owner._popup != null && owner._popup.isVisible()) {
            owner._popup.hidePopup();
            // Clearing the field makes the next click build a fresh popup rather than reuse the
            // hidden one.
            owner._popup = null;
            return;
        }
        if (owner.getMaxNumberOfHistoryItems() == 0)
            return;
        // Zero or one entry shows no popup; at least two are needed.
        if (owner.history.size() <= 1)
            return;
        owner._popup = JidePopupFactory.getSharedInstance().createPopup();
        JList list = new HistoryList(this, owner.history);
        list.setBackground(UIDefaultsLookup.getColor("control"));
        // Caps the visible rows at 10: 25 entries show 10 rows with a scroll bar, while 3 entries
        // show 3 rows.
        list.setVisibleRowCount(Math.min(10, owner.history.size()));
        JideScrollPane jidescrollpane = new JideScrollPane(list);
        jidescrollpane.setBorder(BorderFactory.createEmptyBorder());
        JPanel jpanel = new JPanel(new BorderLayout(2, 2));
        jpanel.add(jidescrollpane);
        JideButton jidebutton = new JideButton(new ClearHistoryAction(this, Resource.getResourceBundle(owner.getLocale()).getString("StatusBar.clearHistory")));
        jidebutton.setButtonStyle(3);
        jpanel.add(JideSwingUtilities.createRightPanel(jidebutton), "Last");
        owner._popup.add(jpanel);
        owner._popup.showPopup(owner.statusLabel);
    }
}
