/*
 * Runnable that loads a layout from a DOM Document through
 * DockableBarPersistenceUtils.internalLoad with the manager's load callback, and stores the
 * returned result in the manager's _layoutLoaded field.
 */
package com.jidesoft.action;

import org.w3c.dom.Document;

class DefaultDockableBarManager$16 implements Runnable {
   final Document document;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$16(DefaultDockableBarManager manager, Document document) {
      this.owner = manager;
      this.document = document;
   }

   @Override
   public void run() {
      this.owner._layoutLoaded = DockableBarPersistenceUtils.internalLoad(this.owner, this.document, this.owner.getLoadCallback());
   }
}
