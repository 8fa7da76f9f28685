/*
 * Runnable that passes the captured input stream to access$4000 and stores the result in the
 * manager's layoutResult field, where callers read it after the run.
 */
package com.jidesoft.docking;

import java.io.InputStream;

class DefaultDockingManager$36 implements Runnable {
    final InputStream input;
    final DefaultDockingManager manager;

    DefaultDockingManager$36(DefaultDockingManager manager, InputStream input) {
        this.manager = manager;
        this.input = input;
    }

    @Override
    public void run() {
        this.manager.layoutResult = DefaultDockingManager.access$4000(this.manager, this.input);
    }
}
