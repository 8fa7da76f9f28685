// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.ToolTipSupport: a table model
// that gives each column header its tooltip.
package com.jidesoft.grid;

public interface ToolTipSupport {
    String getToolTipText(int columnIndex);
}
