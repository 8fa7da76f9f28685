// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.n: the Integer editor registered under its own context.
package com.jidesoft.grid;

public class n extends ConverterCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("Integer2");

    public n() {
        super(Integer.class);
    }
}
