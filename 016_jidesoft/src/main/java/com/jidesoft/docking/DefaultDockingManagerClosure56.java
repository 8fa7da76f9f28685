/*
 * Runnable that hands the layout document captured at construction to
 * DefaultDockingManager.access$5300 for the captured manager.
 */
package com.jidesoft.docking;

import org.w3c.dom.Document;

class DefaultDockingManagerClosure56 implements Runnable {
	final Document layoutDocument;
	final DefaultDockingManager manager;

	DefaultDockingManagerClosure56(DefaultDockingManager manager, Document layoutDocument) {
		this.manager = manager;
		this.layoutDocument = layoutDocument;
	}

	@Override
	public void run() {
		DefaultDockingManager.access$5300(this.manager, this.layoutDocument);
	}
}
