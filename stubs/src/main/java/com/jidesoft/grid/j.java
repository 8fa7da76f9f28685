// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.j: the editor of Integer, Short and Long cells.
package com.jidesoft.grid;

public class j extends ConverterCellEditor {
    public j() {
        super(Integer.class);
    }
}
