/*
 * Runnable that returns the item to status mode and then sets the captured icon on the status
 * label; a null icon is passed through unchanged.
 */
package com.jidesoft.status;

import javax.swing.Icon;

class ProgressStatusBarItemClosure4 implements Runnable {
    final Icon icon;
    final ProgressStatusBarItem owner;

    ProgressStatusBarItemClosure4(ProgressStatusBarItem progressstatusbaritem, Icon icon1) {
        owner = progressstatusbaritem;
        icon = icon1;
    }

    @Override
    public void run() {
        owner.showStatus();
        owner.statusLabel.setIcon(icon);
    }
}
