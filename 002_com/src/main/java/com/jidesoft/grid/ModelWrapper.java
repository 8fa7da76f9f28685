package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Gives access to a wrapped table model.
 */
public interface ModelWrapper
{
    TableModel getTableModel();
}
