/*
 * Boolean negation node over one operand. A nested negation is refused at construction, and finish
 * folds the node to a constant when the operand is constant after finishing.
 */
package com.fenvedex.core;

/**
 * A predicate that negates its child, correctly implementing the NULL logic.
 *
 */
public final class NotPredicate extends PlanNode {
    public NotPredicate(Token token, QueryNode operand) {
        super(token, operand);
        this.resultType = boolean.class;
        InternalException.requireTrue(!(operand instanceof NotPredicate));
        this.computeType();
    }

    @Override
    public void finish() {
        this.expr.finish();
        if(this.expr.operand.isConstant())
            this.foldConstant();
    }

    @Override
    String getKind() {
        return "not";
    }
}
