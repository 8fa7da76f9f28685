/*
 * Moves listeners along when a table swaps its header or its column model. On a "tableHeader"
 * change, it adds the header listener to the new JTableHeader and removes it from the old one. On
 * a "columnModel" change, it does the same with the column model listener. Header changes are
 * followed only when watchHeader is true, and other property names are ignored.
 */
package com.jidesoft.grid;

import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

final class HeaderListenerBinder
  implements PropertyChangeListener
{
  final boolean watchHeader;
  final ComponentListener headerListener;
  final TableColumnModelListener columnModelListener;

  HeaderListenerBinder(boolean watchHeader, ComponentListener headerListener, TableColumnModelListener columnModelListener)
  {
    this.watchHeader = watchHeader;
    this.headerListener = headerListener;
    this.columnModelListener = columnModelListener;
  }

  public void propertyChange(PropertyChangeEvent e) {
    boolean debug = DebugFlags.enabled;

    // i first holds watchHeader to gate the header branch, then is reused to test for a
    // "columnModel" change.
    boolean i = this.watchHeader;
    if (!debug) {
      if (i && "tableHeader".equals(e.getPropertyName())) {
        if (e.getNewValue() instanceof JTableHeader) {
          ((JTableHeader) e.getNewValue()).addComponentListener(this.headerListener);
        }
        if (e.getOldValue() instanceof JTableHeader) {
          ((JTableHeader) e.getOldValue()).removeComponentListener(this.headerListener);
        }
        // Returning here keeps a header change from also reaching the column model branch.
        return;
      }

      i = "columnModel".equals(e.getPropertyName());
    }

    if (!i) {
      return;
    }

    if (!debug) {
      // The instanceof tests also reject null values, so a change from or to null only adds or
      // only removes the listener.
      if (e.getNewValue() instanceof TableColumnModel) {
        ((TableColumnModel) e.getNewValue()).addColumnModelListener(this.columnModelListener);
      }
      if (!(e.getOldValue() instanceof TableColumnModel)) {
        return;
      }
    }

    ((TableColumnModel) e.getOldValue()).removeColumnModelListener(this.columnModelListener);
  }
}
