/*
 * Re-synchronises the combo model's column list whenever its table model reports any change.
 */
package com.daltevex.ui.label;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener {
  final TableColumnComboModel combo;

  TableChangeListener(final TableColumnComboModel combo) {
    this.combo = combo;
  }

  public void tableChanged(TableModelEvent e) {
    combo.syncWithTable();
  }
}
