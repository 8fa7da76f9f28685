/*
 * An abstract query node that stores a Register, reports no ClassLike, prints as that register and
 * marks its own index whenever its values are read.
 */
package com.fenvedex.core;

public abstract class ExpressionNode extends QueryNode {

    ExpressionNode(QueryContext queryCtx, Register register, Token id) {
        super(queryCtx, id);
        this.register = register;
    }

    @Override
    public RowValues getValues(BitMask used) {
        used.set(index);
        return values;
    }

    @Override
    public ClassLike getClassLike() {
        return null;
    }

    @Override
    public String toString() {
        return register.toString();
    }

}
