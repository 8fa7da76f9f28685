// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.p: the editor of Point cells.
package com.jidesoft.grid;

public class p extends ConverterCellEditor {
    public p() {
        super(java.awt.Point.class);
    }
}
