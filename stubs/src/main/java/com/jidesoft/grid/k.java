// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.k: the editor of Number cells.
package com.jidesoft.grid;

public class k extends ConverterCellEditor {
    public k() {
        super(Number.class);
    }
}
