/*
 * Filter that pushes each accepted value into either a variable or a register buffer, then lets
 * the source decide whether to continue. When the source is a type-id check on a given owner, the
 * visit methods forward map and list requests to that check. finish ends the source and clears the
 * buffer.
 */
package com.fenvedex.core;

/**
 * Reads values and assigns them to a variable (or a register buffer).
 *
 */
public final class ValueSink2 implements Filter, Collector {
    private final QueryNode source;

    private final Variable variable;

    private final RegisterBuffer sink;

    public ValueSink2(QueryNode source, Variable variable, RegisterBuffer sink) {
        this.source = source;
        this.variable = variable;
        this.sink = sink;
        // At most one target may be given; with neither, values are only passed on to proceed.
        InternalException.requireTrue(variable == null || sink == null);
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public boolean accept(int index, Value val) {
        // A positive index wraps the value in a ChangeRecord; an index of 0 or below passes the
        // value unchanged.
        if (index > 0)
            val = new ChangeRecord(index, val);
        if (this.variable != null) {
            this.variable.assign(val);
        }
        else if (this.sink != null) {
            this.sink.add(val);
        }
        return this.source.proceed();
    }

    @Override
    public Object visit(Object o, IntObjectMap map) {
        // Returns null once the map has been filled, and this sink otherwise.
        if (this.isSameTarget(o))
            ((TypeNode.TypeIdCheckExpression)this.source).populateMap(map);
        else
            return this;
        return null;
    }

    @Override
    public boolean visitIndex(Object o, IntArrayList list) {
        if (this.isSameTarget(o))
            return ((TypeNode.TypeIdCheckExpression)this.source).collectTypeIds(list);
        return false;
    }

    private boolean isSameTarget(Object o) {
        // Matches when the operand of the check's operand is owned by o.
        return this.source instanceof TypeNode.TypeIdCheckExpression ? ((PlanNode)((TypeNode.TypeIdCheckExpression)this.source).getOperand()).getOperand().getOwner() == o : false;
    }

    public final void finish() {
        this.source.end();
        if (this.sink != null)
            this.sink.clear();
    }

    @Override
    public String toString() {
        return this.source.toString();
    }
}
