// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.r: the editor of String cells.
package com.jidesoft.grid;

public class r extends ConverterCellEditor {
    public r() {
        super(String.class);
    }
}
