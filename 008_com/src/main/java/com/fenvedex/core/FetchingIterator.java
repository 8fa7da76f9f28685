/*
 * Decorates an inner cursor: each advance moves the inner cursor and then hands the current
 * register values to a fetch target obtained from the query context at open, which close drops.
 */
package com.fenvedex.core;

/*
 * An iterator that passes the values of its registers to the fetch target of the query context
 * for each row of the inner iterator.
 */
public final class FetchingIterator implements Cursor2 {

    private final QueryContext context;
    private FetchTarget sink;

    private final Cursor2 inner;
    private final FetchRegister[] regs;

    public FetchingIterator(QueryContext context, Cursor2 inner, FetchRegister[] regs) {
        this.context = context;
        this.inner = inner;
        this.regs = regs;
    }

    public void open() {
        // The target is created before the inner cursor opens, so it already exists for the first
        // advance.
        sink = context.createTarget();
        inner.open();
    }

    public boolean advance() {
        if (inner.advance()) {
            for (FetchRegister reg : regs) {
                Value v = reg.get();
                // With no target (before open or after close) each register is skipped instead;
                // values that are neither a ChangeRecord nor a KeyedBlobValue are ignored.
                if (sink != null) {
                    if (v instanceof ChangeRecord) {
                        sink.addValue(v);
                    } else if (v instanceof KeyedBlobValue) {
                        KeyedBlobValue cv = (KeyedBlobValue) v;
                        sink.addKeyed(cv);
                        reg.flush();
                    }
                } else
                    reg.skip();
            }
            return true;
        } else
            return false;
    }

    public final void close() {
        inner.close();
        for (FetchRegister reg : regs)
            reg.release();
        sink = null;
    }
}
