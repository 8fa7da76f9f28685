// Stand-in for the literal node of JIDE's expression engine, which no folder holds: a number,
// string, boolean or null written in the expression.
package com.jidesoft.expression.engine.core.ast;

import com.jidesoft.expression.engine.core.EvaluationContext;
import com.jidesoft.expression.engine.core.VariableTypeMap;

public class ValueNode extends ExpressionNode {
    private final Object value;

    public ValueNode(Object value) {
        this.value = value;
    }

    @Override
    public Class resolveType(VariableTypeMap types) {
        return value == null ? Object.class : value.getClass();
    }

    @Override
    public Object evaluate(EvaluationContext context) {
        return value;
    }
}
