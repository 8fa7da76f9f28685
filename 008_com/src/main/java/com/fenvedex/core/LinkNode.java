/*
 * A query expression node that takes its register from a Row and passes value class, width and
 * index lookups to that row; subclasses supply the Variable.
 */
package com.fenvedex.core;

/**
 * An expression node that is backed by a row.
 */
public abstract class LinkNode extends ExpressionNode {

    final Row row;

    public LinkNode(QueryContext queryCtx, Row t1, Token id) {
        super(queryCtx, t1.getRegister(), id);
        row = t1;
    }

    public final Row getRow() {
        return row;
    }

    public abstract Variable getVariable();

    @Override
    public Class getValueClass() {
        return row.getValueClass();
    }

    @Override
    public int indexOf(BTreeIndex brf, boolean ascending) {
        return row.indexOf(brf, ascending);
    }

    @Override
    public int getWidth() {
        return row.getWidth();
    }

}
