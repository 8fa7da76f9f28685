/*
 * Event carrying a type code, a row and pending and forced flags, all fixed at construction. The
 * public constructor leaves both flags false; only same-package code can set them.
 */
package com.jidesoft.grid;

import java.util.EventObject;

/**
 * ModelState changed event.
 */
public class ModelStateEvent extends EventObject {

    private int type;
    private boolean pending;
    private boolean forced;
    private int row;

    public ModelStateEvent(Object source, int type, int row) {
        this(source, type, row, false);
    }

    ModelStateEvent(Object source, int type, int row, boolean pending) {
        this(source, type, row, pending, false);
    }

    ModelStateEvent(Object source, int type, int row, boolean pending, boolean forced) {
        super(source);
        this.type = type;
        this.pending = pending;
        this.row = row;
        this.forced = forced;
    }

    public int getType() {
        return type;
    }

    public int getRow() {
        return row;
    }

    boolean isPending() {
        return pending;
    }

    boolean isForced() {
        return forced;
    }

    @Override
    public String toString() {
        final StringBuffer builder = new StringBuffer();
        // Type 0 prints as CHANGING and any other type as CHANGED. Example: type 1, row 5, neither
        // flag set gives "CHANGED:false;false;5 at" followed by the source and a CR LF.
        builder.append(getType() == 0 ? "CHANGING:" : "CHANGED:");
        builder.append(isPending()).append(";");
        builder.append(isForced()).append(";");
        builder.append(getRow()).append(" ");
        builder.append("at").append(getSource()).append("\r\n");
        return builder.toString();
    }
}
