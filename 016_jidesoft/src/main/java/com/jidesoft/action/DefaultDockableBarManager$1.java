/*
 * Forwards changes of a dockable bar's "key" property to the manager through access$000, passing
 * the old and new values as strings; every other property change is ignored.
 */
package com.jidesoft.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DefaultDockableBarManager$1 implements PropertyChangeListener {
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$1(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      if ("key".equals(event.getPropertyName())) {
         DefaultDockableBarManager.access$000(this.owner, (String)event.getOldValue(), (String)event.getNewValue());
      }

   }
}
