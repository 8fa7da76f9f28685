/*
 * Runnable that passes the captured output stream to access$4100. Runnable.run cannot throw
 * checked exceptions, so an IOException is printed and not rethrown.
 */
package com.jidesoft.docking;

import java.io.IOException;
import java.io.OutputStream;

class DefaultDockingManager$37 implements Runnable {
    final OutputStream out;
    final DefaultDockingManager manager;

    DefaultDockingManager$37(DefaultDockingManager manager, OutputStream out) {
        this.manager = manager;
        this.out = out;
    }

    @Override
    public void run() {
        try {
            DefaultDockingManager.access$4100(this.manager, this.out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
