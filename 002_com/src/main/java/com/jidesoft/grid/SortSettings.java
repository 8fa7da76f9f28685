/*
 * Contract for creating a Filter from a table model and an int index.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

import com.jidesoft.filter.Filter;

public interface SortSettings {
    Filter createCellFilter(TableModel tableModel, int i);
}
