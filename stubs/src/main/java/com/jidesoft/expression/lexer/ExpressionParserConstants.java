// Stand-in for the JavaCC-generated ExpressionParserConstants of JIDE's expression lexer, which no
// folder holds: the token kinds ExpressionTokenManager hands out (read from its literal images and
// its tokenMask; the kinds it only uses inside other tokens are not handed out and not named here).
package com.jidesoft.expression.lexer;

public interface ExpressionParserConstants {
    int EOF = 0;
    int TRUE = 6;
    int FALSE = 7;
    int NULL = 8;
    int IF = 9;
    int THEN = 10;
    int ELSE = 11;
    /** "and" or "&&". */
    int AND = 12;
    /** "or" or "||". */
    int OR = 13;
    /** "not" or "!". */
    int NOT = 14;
    int XOR = 15;
    /** Decimal, hex (0x) or octal (leading 0) integer. */
    int INTEGER_LITERAL = 16;
    /** Integer with an L suffix. */
    int LONG_LITERAL = 20;
    int DOUBLE_LITERAL = 21;
    /** Floating point number with an f suffix. */
    int FLOAT_LITERAL = 22;
    /** In single or double quotes, with backslash escapes. */
    int STRING_LITERAL = 24;
    /** A name in square brackets, which may hold spaces. */
    int BRACKETED_IDENTIFIER = 25;
    int IDENTIFIER = 26;
    int LPAREN = 29;
    int RPAREN = 30;
    /** "=" or "==". */
    int EQ = 31;
    int GT = 32;
    int LT = 33;
    int LE = 34;
    int GE = 35;
    /** "!=" or "<>". */
    int NE = 36;
    int PLUS = 37;
    int MINUS = 38;
    int STAR = 39;
    int SLASH = 40;
    int POWER = 41;
    int MOD = 42;
    int COMMA = 43;

    int DEFAULT = 0;
}
