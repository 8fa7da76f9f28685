/*
 * Callback contract notified with a TableCellRenderer through rendererChanged.
 */
package com.jidesoft.grid;

import javax.swing.table.TableCellRenderer;

public interface RendererListener {
    void rendererChanged(TableCellRenderer tableCellRenderer);
}
