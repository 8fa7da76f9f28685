// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.TableSelectionModel: the
// selection of single cells of a table (not whole rows or columns), with listeners told of
// changes.
package com.jidesoft.grid;

public interface TableSelectionModel {
    void clearSelection();

    boolean isSelectionEmpty();

    void addTableSelectionListener(TableSelectionListener l);

    void removeTableSelectionListener(TableSelectionListener l);
}
