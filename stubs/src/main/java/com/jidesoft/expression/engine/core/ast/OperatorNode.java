// Stand-in for the operator nodes of JIDE's expression engine, which no folder holds: arithmetic
// (+ - * / % ^, unary - and +; + joins strings), comparisons, and/or/xor/not, and
// "if c then a else b". Whole numbers stay whole under + - * % (Long if either operand is a Long,
// else Integer); / and ^ give Double. A null operand gives null, except for = and !=.
package com.jidesoft.expression.engine.core.ast;

import com.jidesoft.expression.engine.core.EvaluationContext;
import com.jidesoft.expression.engine.core.EvaluationException;
import com.jidesoft.expression.engine.core.VariableTypeMap;
import com.jidesoft.expression.engine.core.ast.lexer.ExpressionParseException;

import java.util.Arrays;
import java.util.List;

public class OperatorNode extends ExpressionNode {
    private final String operator;
    private final List<ExpressionNode> operands;

    /**
     * @param operator "+", "-", "*", "/", "%", "^", "=", "!=", "<", ">", "<=", ">=", "and", "or",
     *                 "xor", "not" or "if"; "+" and "-" with one operand are the signs
     */
    public OperatorNode(String operator, ExpressionNode... operands) {
        this.operator = operator;
        this.operands = Arrays.asList(operands);
    }

    @Override
    protected List<ExpressionNode> getChildren() {
        return operands;
    }

    @Override
    public Class resolveType(VariableTypeMap types) throws ExpressionParseException {
        Class[] t = new Class[operands.size()];
        for (int i = 0; i < t.length; i++) {
            t[i] = operands.get(i).resolveType(types);
        }
        if (operator.equals("if")) {
            check(t[0] == Boolean.class, t);
            if (t[1] == t[2]) {
                return t[1];
            }
            return isNumber(t[1]) && isNumber(t[2]) ? Double.class : Object.class;
        }
        if (operator.equals("and") || operator.equals("or") || operator.equals("xor") || operator.equals("not")) {
            for (Class type : t) {
                check(type == Boolean.class, t);
            }
            return Boolean.class;
        }
        if (isComparison()) {
            if (!operator.equals("=") && !operator.equals("!=")) {
                check((isNumber(t[0]) && isNumber(t[1])) || (Comparable.class.isAssignableFrom(t[0]) && t[0] == t[1]), t);
            }
            return Boolean.class;
        }
        if (operator.equals("+") && t.length == 2 && (t[0] == String.class || t[1] == String.class)) {
            return String.class;
        }
        for (Class type : t) {
            check(isNumber(type), t);
        }
        if (t.length == 1) {
            return isWhole(t[0]) ? t[0] : Double.class;
        }
        if (operator.equals("/") || operator.equals("^") || !isWhole(t[0]) || !isWhole(t[1])) {
            return Double.class;
        }
        return t[0] == Long.class || t[1] == Long.class ? Long.class : Integer.class;
    }

    @Override
    public Object evaluate(EvaluationContext context) throws EvaluationException {
        if (operator.equals("if")) {
            Object condition = operands.get(0).evaluate(context);
            if (condition == null) {
                return null;
            }
            return operands.get(Boolean.TRUE.equals(condition) ? 1 : 2).evaluate(context);
        }
        if (operator.equals("and") || operator.equals("or")) {
            // Evaluated left to right; the right side only when the left does not decide.
            Boolean left = (Boolean) operands.get(0).evaluate(context);
            if (left == null || left == operator.equals("or")) {
                return left;
            }
            return operands.get(1).evaluate(context);
        }
        Object a = operands.get(0).evaluate(context);
        if (operands.size() == 1) {
            if (a == null) {
                return null;
            }
            if (operator.equals("not")) {
                return !(Boolean) a;
            }
            if (operator.equals("+")) {
                return a;
            }
            return a instanceof Long ? (Object) (-((Long) a)) : a instanceof Integer ? (Object) (-((Integer) a)) : (Object) (-((Number) a).doubleValue());
        }
        Object b = operands.get(1).evaluate(context);
        if (operator.equals("=")) {
            return equal(a, b);
        }
        if (operator.equals("!=")) {
            return !equal(a, b);
        }
        if (a == null || b == null) {
            return null;
        }
        if (operator.equals("xor")) {
            return !a.equals(b);
        }
        if (isComparison()) {
            int c = a instanceof Number && b instanceof Number
                    ? Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue())
                    : ((Comparable) a).compareTo(b);
            return operator.equals("<") ? c < 0 : operator.equals(">") ? c > 0 : operator.equals("<=") ? c <= 0 : c >= 0;
        }
        if (operator.equals("+") && (a instanceof String || b instanceof String)) {
            return String.valueOf(a) + b;
        }
        Number x = (Number) a;
        Number y = (Number) b;
        if (operator.equals("/")) {
            return x.doubleValue() / y.doubleValue();
        }
        if (operator.equals("^")) {
            return Math.pow(x.doubleValue(), y.doubleValue());
        }
        if (isWhole(x.getClass()) && isWhole(y.getClass())) {
            long l = x.longValue();
            long r = y.longValue();
            if (operator.equals("%") && r == 0) {
                throw new EvaluationException("Row " + context.getRow() + ": remainder of a division by zero");
            }
            long result = operator.equals("+") ? l + r : operator.equals("-") ? l - r : operator.equals("*") ? l * r : l % r;
            return x instanceof Long || y instanceof Long ? (Object) result : (Object) (int) result;
        }
        double l = x.doubleValue();
        double r = y.doubleValue();
        return operator.equals("+") ? l + r : operator.equals("-") ? l - r : operator.equals("*") ? l * r : l % r;
    }

    private boolean isComparison() {
        return operator.equals("=") || operator.equals("!=") || operator.equals("<") || operator.equals(">") || operator.equals("<=") || operator.equals(">=");
    }

    private static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private void check(boolean fits, Class[] types) throws ExpressionParseException {
        if (!fits) {
            StringBuilder names = new StringBuilder();
            for (Class type : types) {
                names.append(names.length() == 0 ? "" : ", ").append(type.getSimpleName());
            }
            throw new ExpressionParseException("Operator " + operator + " cannot be applied to " + names);
        }
    }

    static boolean isNumber(Class type) {
        return Number.class.isAssignableFrom(type);
    }

    private static boolean isWhole(Class type) {
        return type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
    }
}
