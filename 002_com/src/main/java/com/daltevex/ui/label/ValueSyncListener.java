/*
 * Writes the combo model's selection back into a multi-selection model on each contents change,
 * ignoring added and removed intervals.
 */
package com.daltevex.ui.label;

import com.daltevex.selection.MutableSelectionModel;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class ValueSyncListener implements ListDataListener {
  final TableColumnComboModel combo;
  private final MutableSelectionModel selection;

  ValueSyncListener(final TableColumnComboModel combo, MutableSelectionModel selection) {
    this.combo = combo;
    this.selection = selection;
  }

  public void intervalAdded(ListDataEvent e) {
  }

  public void intervalRemoved(ListDataEvent e) {
  }

  public void contentsChanged(ListDataEvent e) {
    final Object selectedItem = combo.getSelectedItem();

    // An array selection is passed through as is; any other value, including null, is wrapped in a
    // one-element array before toggleAll.
    if (selectedItem instanceof Object[]) {
      final Object[] array = (Object[]) selectedItem;
      selection.toggleAll(array);
    } else {
      selection.toggleAll(new Object[] { selectedItem });
    }
  }
}
