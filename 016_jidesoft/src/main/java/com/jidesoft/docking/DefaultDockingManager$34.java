/*
 * Runnable that captures a boolean at construction and passes it to the manager's
 * internalSetShowWorkspace when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$34 implements Runnable {
    final boolean showWorkspace;
    final DefaultDockingManager manager;

    DefaultDockingManager$34(DefaultDockingManager manager, boolean showWorkspace) {
        this.manager = manager;
        this.showWorkspace = showWorkspace;
    }

    @Override
    public void run() {
        this.manager.internalSetShowWorkspace(this.showWorkspace);
    }
}
