// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.o: the editor of Dimension cells.
package com.jidesoft.grid;

public class o extends ConverterCellEditor {
    public o() {
        super(java.awt.Dimension.class);
    }
}
