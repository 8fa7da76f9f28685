// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.h: the editor of File cells.
package com.jidesoft.grid;

public class h extends ConverterCellEditor {
    public h() {
        super(java.io.File.class);
    }
}
