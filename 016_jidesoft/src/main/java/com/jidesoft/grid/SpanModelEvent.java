package com.jidesoft.grid;

import java.util.EventObject;

/**
 * An event that characterizes a change to span model.
 */
public class SpanModelEvent extends EventObject {

    /**
     * Cell span is updated.
     */
    public static final int UPDATE = 0;
    /**
     * Cell span is added.
     */
    public static final int ADD = 1;
    /**
     * Cell span is removed;
     */
    public static final int REMOVE = -1;

    protected int type;
    protected CellSpan cellSpan;

    public SpanModelEvent(SpanModel source) {
        this(source, null, UPDATE);
    }

    public SpanModelEvent(SpanModel source, CellSpan cellSpan, int type) {
        super(source);
        this.cellSpan = cellSpan;
        this.type = type;
    }

    public CellSpan getCellSpan() {
        return cellSpan;
    }

    public int getType() {
        return type;
    }
}
