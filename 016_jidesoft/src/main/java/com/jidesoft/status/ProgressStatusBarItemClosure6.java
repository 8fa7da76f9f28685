/*
 * Runnable that switches the item to progress mode and then sets the captured icon on the progress
 * label, replacing any icon it had.
 */
package com.jidesoft.status;

import javax.swing.Icon;

class ProgressStatusBarItemClosure6 implements Runnable {
    final Icon icon;
    final ProgressStatusBarItem owner;

    ProgressStatusBarItemClosure6(ProgressStatusBarItem progressstatusbaritem, Icon icon1) {
        owner = progressstatusbaritem;
        icon = icon1;
    }

    @Override
    public void run() {
        owner.showProgress();
        owner.progressLabel.setIcon(icon);
    }
}
