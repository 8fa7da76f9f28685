// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.q: the editor of Rectangle cells.
package com.jidesoft.grid;

public class q extends ConverterCellEditor {
    public q() {
        super(java.awt.Rectangle.class);
    }
}
