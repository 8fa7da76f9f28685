// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.g: the editor of Date and Calendar cells.
package com.jidesoft.grid;

public class g extends ConverterCellEditor {
    public g() {
        super(java.util.Date.class);
    }
}
