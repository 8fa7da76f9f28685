// Stand-in for the function call node of JIDE's expression engine, which no folder holds: a call
// such as sqrt([Sales]) or max(a, b), answered by the java.lang.Math method of that name that takes
// that many double arguments. A null argument gives null.
package com.jidesoft.expression.engine.core.ast;

import com.jidesoft.expression.engine.core.EvaluationContext;
import com.jidesoft.expression.engine.core.EvaluationException;
import com.jidesoft.expression.engine.core.VariableTypeMap;
import com.jidesoft.expression.engine.core.ast.lexer.ExpressionParseException;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class FunctionNode extends ExpressionNode {
    private final String name;
    private final List<ExpressionNode> arguments;

    public FunctionNode(String name, List<ExpressionNode> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    @Override
    protected List<ExpressionNode> getChildren() {
        return arguments;
    }

    @Override
    public Class resolveType(VariableTypeMap types) throws ExpressionParseException {
        for (ExpressionNode argument : arguments) {
            if (!OperatorNode.isNumber(argument.resolveType(types))) {
                throw new ExpressionParseException("Function " + name + " takes numbers");
            }
        }
        Class type = method().getReturnType();
        return type == double.class ? Double.class : type == long.class ? Long.class : type == int.class ? Integer.class : type;
    }

    @Override
    public Object evaluate(EvaluationContext context) throws EvaluationException {
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            Object value = arguments.get(i).evaluate(context);
            if (value == null) {
                return null;
            }
            values[i] = ((Number) value).doubleValue();
        }
        try {
            return method().invoke(null, values);
        } catch (Exception e) {
            throw new EvaluationException("Row " + context.getRow() + ": " + name + " failed: " + e);
        }
    }

    private Method method() throws ExpressionParseException {
        Class[] parameters = new Class[arguments.size()];
        Arrays.fill(parameters, double.class);
        try {
            return Math.class.getMethod(name, parameters);
        } catch (NoSuchMethodException e) {
            throw new ExpressionParseException("Unknown function: " + name + " with " + parameters.length + " argument(s)");
        }
    }
}
