// Stand-in for the JavaCC-generated TokenMgrError of JIDE's expression lexer, which no folder holds:
// what ExpressionTokenManager throws on a character no token starts with.
package com.jidesoft.expression.lexer;

public class TokenMgrError extends Error {
    private final int reason;

    public TokenMgrError(String message, int reason) {
        super(message);
        this.reason = reason;
    }

    public TokenMgrError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
        this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
                + (eofSeen ? "<EOF> " : "\"" + curChar + "\" (" + (int) curChar + "), ")
                + "after : \"" + errorAfter + "\"", reason);
    }

    public int getReason() {
        return reason;
    }
}
