/*
 * Keeps a combo box model listing the table's columns that pass a filter, optionally after a blank
 * entry, and ties its selection to a selection model. The private constructor fills the list and
 * subscribes to table changes; each public one then links selection changes into the combo, sets
 * the starting selection, and only afterwards adds the listener that writes combo changes back.
 */
package com.daltevex.ui.label;

import com.daltevex.filter.Filter;
import com.daltevex.render.BlankItem;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.Variable;
import com.daltevex.selection.MutableSelectionModel;
import com.daltevex.selection.MutableSingleSelectionModel;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;

/**
 * Model for a combo box with all columns of a table.
 */
public class TableColumnComboModel extends DefaultComboBoxModel {
  private final TreeDataModel table;
  private final Filter columnFilter;
  /**
   * When true, index 0 holds a BlankItem that syncWithTable never removes or compares.
   */
  private final boolean includeBlank;

  public TableColumnComboModel(final TreeDataModel table, final MutableSelectionModel selectionModel, boolean allowEmpty, final Filter columnFilter) {
    this(table, allowEmpty, columnFilter);
    selectionModel.addListener(new ComboModelSyncListener(this, selectionModel));
    setSelectedItem(selectionModel.getSelectedItems().toArray());
    // Added after the initial setSelectedItem so setting the starting selection does not toggle it
    // straight back into the selection model.
    addListDataListener(new ValueSyncListener(this, selectionModel));
  }

  public TableColumnComboModel(final TreeDataModel table, final MutableSingleSelectionModel singleSelection, boolean allowEmpty, final Filter columnFilter) {
    this(table, allowEmpty, columnFilter);
    singleSelection.addListener(new ItemSelectionListener(this));
    setSelectedItem(singleSelection.getSelectedItem());
    addListDataListener(new TreePathSyncListener(this, singleSelection));
  }

  private TableColumnComboModel(final TreeDataModel table, boolean allowEmpty, Filter columnFilter) {
    this.table = table;
    this.columnFilter = columnFilter;
    this.includeBlank = allowEmpty;

    if (allowEmpty) {
      addElement(new BlankItem());
    }

    table.getTableModel().addTableModelListener(new TableChangeListener(this));

    syncWithTable();
  }

  /**
   * Synchronize this combobox model with the table columns.
   */
  final void syncWithTable() {
    final Set variablesPresent = new LinkedHashSet();
    final Set visibleVariables = new LinkedHashSet();

    // Skips the blank entry so only variables are collected and compared.
    int start = includeBlank ? 1 : 0;
    for (int i = start; i < getSize(); i++) {
      Object element = getElementAt(i);
      variablesPresent.add((Variable)element);
    }
    for (int i = 0; i < table.getTableModel().getColumnCount(); i++) {
      Variable variable = table.getVariable(i);
      if (columnFilter.accepts(variable)) {
        visibleVariables.add(variable);
      }
    }

    // Remove variables that are no longer visible from this model
    final Set oldVariables = new LinkedHashSet();
    oldVariables.addAll(variablesPresent);
    // Variables still listed but no longer accepted or present in the table are removed first.
    oldVariables.removeAll(visibleVariables);
    for (Iterator iterator = oldVariables.iterator(); iterator.hasNext();) {
      final Variable v = (Variable) iterator.next();
      removeElement(v);
    }

    // Walks visible variables in table order, inserting any that does not match the element at its
    // index; e.g. list [A,C] with visible [A,B,C] keeps A, inserts B at 1, then finds C at 2.
    int index = start;
    for (Iterator iterator = visibleVariables.iterator(); iterator.hasNext();) {
      Variable variable = (Variable) iterator.next();

      if (index < getSize()) {
        if (!getElementAt(index).equals(variable)) {
          insertElementAt(variable, index);
        }
      } else {
        addElement(variable);
      }

      index++;
    }

    // A single catch-all change event with indices -1 lets listeners react once after the whole
    // rebuild.
    fireContentsChanged(this, -1, -1);
  }

}
