package com.jidesoft.grid;

import java.util.Enumeration;

/**
 * Enumerates a fixed array of table selection models in order, starting at index 0.
 */
class TableSelectionModelGroup$2 implements Enumeration {
    int index;
    final TableSelectionModel[] models;
    final TableSelectionModelGroup group;

    TableSelectionModelGroup$2(TableSelectionModelGroup group, TableSelectionModel[] models) {
        this.group = group;
        this.models = models;
        index = 0;
    }

    @Override
    public boolean hasMoreElements() {
        return index < models.length;
    }

    @Override
    public Object nextElement() {
        // Returns the current model and then advances. Calling this past the end throws
        // ArrayIndexOutOfBoundsException, so check hasMoreElements first.
        return models[index++];
    }
}
