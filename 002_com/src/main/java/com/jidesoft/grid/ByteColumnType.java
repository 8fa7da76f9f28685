package com.jidesoft.grid;

/**
 * This class defines Byte column type.
 */
public class ByteColumnType extends FileCellEditor {

    /**
     * Column type bound to Byte values.
     */
    public ByteColumnType() {
        super(Byte.class);
    }
}
