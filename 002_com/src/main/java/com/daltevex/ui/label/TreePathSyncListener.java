/*
 * Writes the combo model's selection back into a single-selection model whenever the combo reports
 * a contents change; added and removed intervals are ignored.
 */
package com.daltevex.ui.label;

import com.daltevex.selection.MutableSingleSelectionModel;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreePath;

class TreePathSyncListener implements ListDataListener {
  final TableColumnComboModel combo;
  private final MutableSingleSelectionModel singleSelection;

  TreePathSyncListener(final TableColumnComboModel combo, final MutableSingleSelectionModel singleSelection) {
    this.combo = combo;
    this.singleSelection = singleSelection;
  }

  public void intervalAdded(ListDataEvent e) {
  }

  public void intervalRemoved(ListDataEvent e) {
  }

  public void contentsChanged(ListDataEvent e) {
    final Object selectedItem = combo.getSelectedItem();

    // The selection is reduced to one item: a TreePath's last component, an array's first element,
    // null for an empty array, or the value itself.
    Object item;
    if (selectedItem instanceof TreePath) {
      final TreePath treePath = (TreePath) selectedItem;
      item = treePath.getLastPathComponent();
    } else if (selectedItem instanceof Object[]) {
      final Object[] array = (Object[]) selectedItem;
      if (array.length>0) {
        item = array[0];
      } else {
        item = null;
      }
    } else {
      item = selectedItem;
    }

    // toggle is called with whatever item resulted, including null.
    singleSelection.toggle(item);
  }
}
