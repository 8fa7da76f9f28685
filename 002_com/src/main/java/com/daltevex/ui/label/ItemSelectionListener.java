/*
 * Pushes the new value from each single-selection event into the combo model as its selected item.
 */
package com.daltevex.ui.label;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class ItemSelectionListener implements SingleSelectionListener {
  final TableColumnComboModel combo;

  ItemSelectionListener(final TableColumnComboModel combo) {
    this.combo = combo;
  }

  public void selectionChanged(SingleSelectionEvent e) {
    combo.setSelectedItem(e.getNewValue());
  }
}
