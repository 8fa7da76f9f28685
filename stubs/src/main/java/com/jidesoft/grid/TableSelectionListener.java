// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.TableSelectionListener: told
// when the cells selected in a TableSelectionModel change.
package com.jidesoft.grid;

import java.util.EventListener;

public interface TableSelectionListener extends EventListener {
    void valueChanged(TableSelectionEvent e);
}
