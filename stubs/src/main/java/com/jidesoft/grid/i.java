// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.i: the editor of Double and Float cells.
package com.jidesoft.grid;

public class i extends ConverterCellEditor {
    public i() {
        super(Double.class);
    }
}
