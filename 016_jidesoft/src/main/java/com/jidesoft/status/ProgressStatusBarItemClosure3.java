/*
 * Runnable wrapping a single call of the owner's statusChanged with the captured status string, so
 * the update can run later.
 */
package com.jidesoft.status;

class ProgressStatusBarItemClosure3 implements Runnable {
    final String status;
    final ProgressStatusBarItem owner;

    ProgressStatusBarItemClosure3(ProgressStatusBarItem progressstatusbaritem, String s) {
        owner = progressstatusbaritem;
        status = s;
    }

    @Override
    public void run() {
        owner.statusChanged(status);
    }
}
