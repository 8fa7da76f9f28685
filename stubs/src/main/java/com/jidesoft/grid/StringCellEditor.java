// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.StringCellEditor as 002_com's JIDE copy uses it
// (its string editor factory makes one): a text cell editor for String values on that copy's TextCellEditor.
package com.jidesoft.grid;

public class StringCellEditor extends TextCellEditor {
    public StringCellEditor() {
        super(String.class);
    }
}
