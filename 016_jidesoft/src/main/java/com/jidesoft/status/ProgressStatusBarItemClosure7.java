/*
 * Runnable that switches to progress mode, sets the bar to the captured percent and refreshes the
 * bar's UI.
 */
package com.jidesoft.status;

class ProgressStatusBarItemClosure7 implements Runnable {
    final int percent;
    final ProgressStatusBarItem owner;

    ProgressStatusBarItemClosure7(ProgressStatusBarItem progressstatusbaritem, int i) {
        owner = progressstatusbaritem;
        percent = i;
    }

    @Override
    public void run() {
        owner.showProgress();
        owner.progressBar.setValue(percent);
        owner.progressBar.updateUI();
        // Only an exact 100 ends the task by returning to status mode with the default text; 99 or
        // 101 leave progress showing.
        if (percent == 100) {
            owner.showStatus();
            owner.setStatus(owner.getDefaultStatus());
        }
    }
}
