/*
 * Copies a multi-selection into the combo model: whenever the selection changes, the currently
 * selected items are passed as an array to the combo's setSelectedItem.
 */
package com.daltevex.ui.label;

import com.daltevex.selection.MutableSelectionModel;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

class ComboModelSyncListener implements SelectionListener {
  final TableColumnComboModel combo;
  private final MutableSelectionModel selection;

  ComboModelSyncListener(final TableColumnComboModel combo, final MutableSelectionModel selection) {
    this.combo = combo;
    this.selection = selection;
  }

  public void selectionChanged(SelectionEvent e) {
    combo.setSelectedItem(selection.getSelectedItems().toArray());
  }
}
