package com.jidesoft.pivot;

import java.util.List;

/**
 * Receives updates for a pivot data model.
 */
public interface PivotUpdater {
    /**
     * Updates the data model with the indicated event id.
     *
     * @param model the pivot data model
     * @param data  a data array, possibly empty
     * @param id    the event identifier
     */
    public void update(AbstractPivotDataSource model, List data, int id);
}
