package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * A table model that is also a {@link RowProvider}.
 */
public interface ExtendedTableModel2 extends RowProvider, TableModel {
}
