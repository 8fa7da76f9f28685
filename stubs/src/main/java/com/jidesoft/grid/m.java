// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.m: the String editor registered under its own context.
package com.jidesoft.grid;

public class m extends ConverterCellEditor {
    public static final EditorContext CONTEXT = new EditorContext("String2");

    public m() {
        super(String.class);
    }
}
