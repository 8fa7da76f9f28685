/*
 * Runnable that switches the item to progress mode and pushes a percentage into the owner's
 * progress bar, then decides whether to restore the default status.
 */
package com.jidesoft.status;

class ProgressPercentTask implements Runnable {
    final int percent;
    final ProgressStatusBarItem owner;

    ProgressPercentTask(ProgressStatusBarItem progressstatusbaritem, int i) {
        owner = progressstatusbaritem;
        percent = i;
    }

    @Override
    public void run() {
        owner.showProgress();
        int ai[] = StatusBarItem.getCheckFlags();
        owner.progressBar.setValue(percent);
        owner.progressBar.updateUI();
        // without check flags, the status is only restored once progress is complete
        if (ai == null) {
            if (percent != 100) {
                return;
            }
            owner.showStatus();
        }
        // Reached either when check flags exist, for any percent, or when the percent is exactly
        // 100; only the 100 case switches back to status mode first.
        owner.setStatus(owner.getDefaultStatus());
    }
}
