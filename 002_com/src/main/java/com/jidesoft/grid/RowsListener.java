package com.jidesoft.grid;

import java.util.EventListener;

/**
 * The listener that's interested in RowsEvents from RowHeightModel.
 *
 * @see RowHeightModel
 * @see RowsEvent
 */
public interface RowsListener extends EventListener {
    /**
     * Called for every RowsEvent fired by the model.
     */
    public void rowsChanged(RowsEvent e);
}
