package com.jidesoft.grid;

import java.util.List;

/**
 * Subclasses must report whether they hold no rows.
 */
public abstract class ListRowModel extends TreeNodeTableModel {
    public ListRowModel() {
    }

    public ListRowModel(List data) {
        super(data);
    }

    /**
     * Checks if the row model is empty.
     *
     * @return true if the row model is empty. Otherwise false.
     */
    public abstract boolean isEmpty();
}
