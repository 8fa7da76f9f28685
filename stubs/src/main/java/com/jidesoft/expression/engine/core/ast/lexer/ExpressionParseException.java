// Stand-in for the parse error of JIDE's expression engine, which no folder holds (002's UserColumn
// names it com.jidesoft.expression.engine.core.ast.lexer.ExpressionParseException; com.daltevex's
// VariableDialog caught it as com.jidesoft.o.a.a.c.a.g, the obfuscated form of that package path):
// an expression that does not parse, or whose variables or operands do not fit.
package com.jidesoft.expression.engine.core.ast.lexer;

public class ExpressionParseException extends Exception {
    public ExpressionParseException(String message) {
        super(message);
    }
}
