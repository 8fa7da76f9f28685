/*
 * Runnable that calls the manager's runDelayedUpdate, so that call can be handed to anything that
 * accepts a Runnable.
 */
package com.jidesoft.docking;

class DefaultDockingManager$12 implements Runnable {
    final DefaultDockingManager manager;

    DefaultDockingManager$12(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.runDelayedUpdate();
    }
}
