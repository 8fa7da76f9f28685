// Stand-in for the JavaCC-generated Token of JIDE's expression lexer (com.jidesoft.expression.lexer),
// which no folder holds: one token the static ExpressionTokenManager reads, with its kind, text and
// position, chained to the next one by the parser.
package com.jidesoft.expression.lexer;

public class Token {
    public int kind;
    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;
    public String image;
    public Token next;

    public static Token newToken(int kind) {
        Token token = new Token();
        token.kind = kind;
        return token;
    }

    @Override
    public String toString() {
        return image;
    }
}
