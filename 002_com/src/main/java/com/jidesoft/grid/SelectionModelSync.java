/*
 * Makes the second table share the first table's column selection model, so both tables select
 * columns together. The model is reapplied on each property change received, and detach
 * unregisters it from "columnModel" changes.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

class SelectionModelSync extends WeakTablePair
  implements PropertyChangeListener
{
  SelectionModelSync(JTable first, JTable second)
  {
    super(first, second);
  }

  @Override
  void detach(JTable table) {
    table.removePropertyChangeListener("columnModel", this);
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    boolean debug = DebugFlags.enabled;
    if (!debug) {
      if (!isAlive()) {
        return;
      }
    }
    getSecond().getColumnModel().setSelectionModel(getFirst().getColumnModel().getSelectionModel());
  }
}
