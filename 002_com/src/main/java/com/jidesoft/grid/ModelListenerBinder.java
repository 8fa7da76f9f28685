/*
 * Keeps one RowsListener attached to whichever RowHeightModel a table currently uses: it adds the
 * listener to a new value that is a RowHeightModel and removes it from an old value that is one.
 * The property name is not checked, so any property whose values are RowHeightModels is handled.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ModelListenerBinder
  implements PropertyChangeListener
{
  final RowsListener listener;

  ModelListenerBinder(RowsListener listener)
  {
    this.listener = listener;
  }

  public void propertyChange(PropertyChangeEvent e) {
    boolean debug = DebugFlags.enabled;

    boolean leftOfTab = e.getNewValue() instanceof RowHeightModel;

    if (!debug) {
      if (leftOfTab)
      {
        ((RowHeightModel)e.getNewValue()).addRowsListener(this.listener);
      }
      // leftOfTab is reused to test the old value once the new one has been handled.
      leftOfTab = e.getOldValue() instanceof RowHeightModel;
    }

    if (!leftOfTab)
    {
      return;
    }

    ((RowHeightModel)e.getOldValue()).removeRowsListener(this.listener);
  }
}
