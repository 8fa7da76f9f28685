// Stand-in for the parse error of JIDE's expression engine, which no folder holds (002's copy names
// it com.jidesoft.expression.engine.core.ast.lexer.ExpressionParseException; com.daltevex code still
// catches it under the obfuscated name com.jidesoft.o.a.a.c.a.g of the same package path): an
// expression that does not parse, or whose variables or operands do not fit.
package com.jidesoft.expression.engine.core.ast.lexer;

public class ExpressionParseException extends Exception {
    public ExpressionParseException(String message) {
        super(message);
    }
}
