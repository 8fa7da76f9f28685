/*
 * Runnable that calls the manager's runDelayedLayout, so that call can be handed to anything that
 * accepts a Runnable.
 */
package com.jidesoft.docking;

class DefaultDockingManager$39 implements Runnable {

    DefaultDockingManager$39(DefaultDockingManager manager) {
        this.manager = manager;
    }

    final DefaultDockingManager manager;
    @Override
    public void run() {
        this.manager.runDelayedLayout();
    }
}
