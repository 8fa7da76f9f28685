/*
 * Runnable that calls the manager's runDelayedRefresh, so that call can be handed to anything that
 * accepts a Runnable.
 */
package com.jidesoft.docking;

class DefaultDockingManager$28 implements Runnable {
    final DefaultDockingManager manager;

    DefaultDockingManager$28(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.runDelayedRefresh();
    }
}
