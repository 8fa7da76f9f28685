/*
 * Runnable that loads a layout from a DOM document through DockingPersistenceUtils.internalLoad,
 * using the manager's load callback. It stores the result in the manager's layoutResult field for
 * the caller to read after the run.
 */
package com.jidesoft.docking;

import org.w3c.dom.Document;

class DefaultDockingManager$35 implements Runnable {
    final Document document;
    final DefaultDockingManager manager;

    DefaultDockingManager$35(DefaultDockingManager manager, Document document) {
        this.manager = manager;
        this.document = document;
    }

    @Override
    public void run() {
        this.manager.layoutResult = DockingPersistenceUtils.internalLoad(this.manager, this.document,
                this.manager.getLoadCallback());
    }
}
