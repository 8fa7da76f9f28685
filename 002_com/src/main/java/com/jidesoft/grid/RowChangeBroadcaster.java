/*
 * Registers and unregisters ModelListener instances for row changes.
 */
package com.jidesoft.grid;

public interface RowChangeBroadcaster {
    public void addRowChangeListener(ModelListener listener);

    public void removeRowChangeListener(ModelListener listener);
}
