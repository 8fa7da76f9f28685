// Stand-in for the variable node of JIDE's expression engine, which no folder holds: a name
// (plain, or in square brackets) whose value the evaluation context gives.
package com.jidesoft.expression.engine.core.ast;

import com.jidesoft.expression.engine.core.EvaluationContext;
import com.jidesoft.expression.engine.core.EvaluationException;
import com.jidesoft.expression.engine.core.VariableTypeMap;
import com.jidesoft.expression.engine.core.ast.lexer.ExpressionParseException;

public class VariableNode extends ExpressionNode {
    private final String name;

    public VariableNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Class resolveType(VariableTypeMap types) throws ExpressionParseException {
        Class type = types.getType(name);
        if (type == null) {
            throw new ExpressionParseException("Unknown variable: " + name);
        }
        return type;
    }

    @Override
    public Object evaluate(EvaluationContext context) throws EvaluationException {
        return context.getValue(name);
    }
}
