// Stand-in for the syntax tree node of JIDE's expression engine, which no folder holds: a parsed
// expression (or part of one) that resolves its type from its variables' types and computes its
// value from their values.
package com.jidesoft.expression.engine.core.ast;

import com.jidesoft.expression.engine.core.EvaluationContext;
import com.jidesoft.expression.engine.core.EvaluationException;
import com.jidesoft.expression.engine.core.VariableTypeMap;
import com.jidesoft.expression.engine.core.ast.lexer.ExpressionParseException;

import java.util.Collections;
import java.util.List;

public abstract class ExpressionNode {

    /** The boxed type of the values this node gives; unknown variables or mismatched operands throw. */
    public abstract Class resolveType(VariableTypeMap types) throws ExpressionParseException;

    public abstract Object evaluate(EvaluationContext context) throws EvaluationException;

    public void accept(ExpressionVisitor visitor) {
        visitor.onStart();
        walk(visitor);
        visitor.onEnd();
    }

    private void walk(ExpressionVisitor visitor) {
        visitor.visit(this);
        for (ExpressionNode child : getChildren()) {
            child.walk(visitor);
        }
    }

    protected List<ExpressionNode> getChildren() {
        return Collections.emptyList();
    }
}
