/*
 * Runnable that runs the owning popup's pending task each time it is run.
 */
package com.jidesoft.popup;

class PopupTask implements Runnable {
    final Popup owner;

    PopupTask(Popup owner) {
        this.owner = owner;
    }

    public void run() {
        owner.runPendingTask();
    }
}
