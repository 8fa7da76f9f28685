package com.jidesoft.grid;

/**
 * Scroll pane for one table of a split pane, which takes its table customizer from the owning
 * split pane by this table's index.
 */
class TableSplitPane$1 extends TableScrollPane {
    final int tableIndex;
    final TableSplitPane pane;

    TableSplitPane$1(TableSplitPane pane, MultiTableModel firstModel, MultiTableModel secondModel, MultiTableModel thirdModel, boolean firstFlag, int option,
                     boolean secondFlag, int tableIndex) {
        this.pane = pane;
        this.tableIndex = tableIndex;
        super(firstModel, secondModel, thirdModel, firstFlag, option, secondFlag);
    }

    @Override
    public TableCustomizer getTableCustomizer() {
        // The lookup is made on each call, so a customizer changed on the split pane is seen here.
        return pane.getTableCustomizer(tableIndex);
    }
}
