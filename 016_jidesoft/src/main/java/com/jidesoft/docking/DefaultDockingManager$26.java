/*
 * Runnable that hides the manager's hint window immediately; if there is no hint window, it does
 * nothing.
 */
package com.jidesoft.docking;

class DefaultDockingManager$26 implements Runnable {
    final DefaultDockingManager manager;

    DefaultDockingManager$26(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (this.manager.hintWindow != null) {
            this.manager.hintWindow.hideImmediately();
        }
    }
}
