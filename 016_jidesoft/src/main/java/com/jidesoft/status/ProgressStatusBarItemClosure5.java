/*
 * Runnable that switches the item to progress mode and writes the captured message into the
 * progress label as both its text and its tooltip.
 */
package com.jidesoft.status;

class ProgressStatusBarItemClosure5 implements Runnable {
    final String message;
    final ProgressStatusBarItem owner;

    ProgressStatusBarItemClosure5(ProgressStatusBarItem progressstatusbaritem, String s) {
        owner = progressstatusbaritem;
        message = s;
    }

    @Override
    public void run() {
        owner.showProgress();
        owner.progressLabel.setText(message);
        owner.progressLabel.setToolTipText(message);
    }
}
