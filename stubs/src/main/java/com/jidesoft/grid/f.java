// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.f: the editor of Color cells.
package com.jidesoft.grid;

public class f extends ConverterCellEditor {
    public f() {
        super(java.awt.Color.class);
    }
}
