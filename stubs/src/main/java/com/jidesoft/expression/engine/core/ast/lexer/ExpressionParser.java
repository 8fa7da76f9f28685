// Stand-in for the parser of JIDE's expression engine, which no folder holds: reads the tokens of
// 002's JavaCC token manager (com.jidesoft.expression.lexer.ExpressionTokenManager, a static lexer,
// so one parse runs at a time) and builds the syntax tree. From the loosest binding:
// if-then-else; or, xor; and; not; comparisons; + -; * / %; signs; ^ (right to left); then numbers,
// strings, true/false/null, names, [bracketed names], function calls and parentheses.
package com.jidesoft.expression.engine.core.ast.lexer;

import com.jidesoft.expression.engine.core.ast.ExpressionNode;
import com.jidesoft.expression.engine.core.ast.FunctionNode;
import com.jidesoft.expression.engine.core.ast.OperatorNode;
import com.jidesoft.expression.engine.core.ast.ValueNode;
import com.jidesoft.expression.engine.core.ast.VariableNode;
import com.jidesoft.expression.lexer.ExpressionParserConstants;
import com.jidesoft.expression.lexer.ExpressionTokenManager;
import com.jidesoft.expression.lexer.SimpleCharStream;
import com.jidesoft.expression.lexer.Token;
import com.jidesoft.expression.lexer.TokenMgrError;

import java.util.ArrayList;
import java.util.List;

public class ExpressionParser implements ExpressionParserConstants {
    private static ExpressionTokenManager tokenManager;

    private final List<Token> tokens;
    private int next;

    private ExpressionParser(List<Token> tokens) {
        this.tokens = tokens;
    }

    public static ExpressionNode parse(String expression) throws ExpressionParseException {
        ExpressionParser parser = new ExpressionParser(tokenize(expression));
        ExpressionNode node = parser.conditional();
        parser.expect(EOF);
        return node;
    }

    private static synchronized List<Token> tokenize(String expression) throws ExpressionParseException {
        SimpleCharStream stream = new SimpleCharStream(expression);
        if (tokenManager == null) {
            tokenManager = new ExpressionTokenManager(stream);
        } else {
            ExpressionTokenManager.reInit(stream);
        }
        List<Token> tokens = new ArrayList<Token>();
        try {
            Token token;
            do {
                token = ExpressionTokenManager.getNextToken();
                tokens.add(token);
            } while (token.kind != EOF);
        } catch (TokenMgrError e) {
            throw new ExpressionParseException(e.getMessage());
        }
        return tokens;
    }

    private Token peek() {
        return tokens.get(next);
    }

    private boolean accept(int kind) {
        if (peek().kind == kind) {
            next++;
            return true;
        }
        return false;
    }

    private Token expect(int kind) throws ExpressionParseException {
        Token token = peek();
        if (token.kind != kind) {
            throw new ExpressionParseException("Encountered \"" + (token.kind == EOF ? "<EOF>" : token.image) + "\" at line "
                    + token.beginLine + ", column " + token.beginColumn + ", expected "
                    + (kind == EOF ? "the end" : ExpressionTokenManager.tokenImage[kind] == null ? "more" : "\"" + ExpressionTokenManager.tokenImage[kind] + "\""));
        }
        next++;
        return token;
    }

    private ExpressionNode conditional() throws ExpressionParseException {
        if (accept(IF)) {
            ExpressionNode condition = conditional();
            expect(THEN);
            ExpressionNode then = conditional();
            expect(ELSE);
            return new OperatorNode("if", condition, then, conditional());
        }
        return or();
    }

    private ExpressionNode or() throws ExpressionParseException {
        ExpressionNode node = and();
        for (;;) {
            if (accept(OR)) {
                node = new OperatorNode("or", node, and());
            } else if (accept(XOR)) {
                node = new OperatorNode("xor", node, and());
            } else {
                return node;
            }
        }
    }

    private ExpressionNode and() throws ExpressionParseException {
        ExpressionNode node = not();
        while (accept(AND)) {
            node = new OperatorNode("and", node, not());
        }
        return node;
    }

    private ExpressionNode not() throws ExpressionParseException {
        if (accept(NOT)) {
            return new OperatorNode("not", not());
        }
        return comparison();
    }

    private ExpressionNode comparison() throws ExpressionParseException {
        ExpressionNode node = sum();
        int kind = peek().kind;
        String operator = kind == EQ ? "=" : kind == NE ? "!=" : kind == LT ? "<" : kind == GT ? ">" : kind == LE ? "<=" : kind == GE ? ">=" : null;
        if (operator == null) {
            return node;
        }
        next++;
        return new OperatorNode(operator, node, sum());
    }

    private ExpressionNode sum() throws ExpressionParseException {
        ExpressionNode node = product();
        for (;;) {
            if (accept(PLUS)) {
                node = new OperatorNode("+", node, product());
            } else if (accept(MINUS)) {
                node = new OperatorNode("-", node, product());
            } else {
                return node;
            }
        }
    }

    private ExpressionNode product() throws ExpressionParseException {
        ExpressionNode node = sign();
        for (;;) {
            if (accept(STAR)) {
                node = new OperatorNode("*", node, sign());
            } else if (accept(SLASH)) {
                node = new OperatorNode("/", node, sign());
            } else if (accept(MOD)) {
                node = new OperatorNode("%", node, sign());
            } else {
                return node;
            }
        }
    }

    private ExpressionNode sign() throws ExpressionParseException {
        if (accept(MINUS)) {
            return new OperatorNode("-", sign());
        }
        if (accept(PLUS)) {
            return new OperatorNode("+", sign());
        }
        return power();
    }

    private ExpressionNode power() throws ExpressionParseException {
        ExpressionNode node = primary();
        if (accept(POWER)) {
            return new OperatorNode("^", node, sign());
        }
        return node;
    }

    private ExpressionNode primary() throws ExpressionParseException {
        Token token = peek();
        try {
            switch (token.kind) {
                case INTEGER_LITERAL: {
                    next++;
                    long value = Long.decode(token.image);
                    return new ValueNode(value == (int) value ? (Object) (int) value : (Object) value);
                }
                case LONG_LITERAL:
                    next++;
                    return new ValueNode(Long.decode(token.image.substring(0, token.image.length() - 1)));
                case DOUBLE_LITERAL:
                    next++;
                    return new ValueNode(Double.valueOf(token.image));
                case FLOAT_LITERAL:
                    next++;
                    return new ValueNode(Float.valueOf(token.image));
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            throw new ExpressionParseException("Not a number: " + token.image);
        }
        switch (token.kind) {
            case STRING_LITERAL:
                next++;
                return new ValueNode(unescape(token.image.substring(1, token.image.length() - 1)));
            case TRUE:
                next++;
                return new ValueNode(Boolean.TRUE);
            case FALSE:
                next++;
                return new ValueNode(Boolean.FALSE);
            case NULL:
                next++;
                return new ValueNode(null);
            case BRACKETED_IDENTIFIER:
                next++;
                return new VariableNode(token.image.substring(1, token.image.length() - 1));
            case IDENTIFIER:
                next++;
                if (!accept(LPAREN)) {
                    return new VariableNode(token.image);
                }
                List<ExpressionNode> arguments = new ArrayList<ExpressionNode>();
                if (!accept(RPAREN)) {
                    do {
                        arguments.add(conditional());
                    } while (accept(COMMA));
                    expect(RPAREN);
                }
                return new FunctionNode(token.image, arguments);
            case LPAREN: {
                next++;
                ExpressionNode node = conditional();
                expect(RPAREN);
                return node;
            }
            default:
                throw new ExpressionParseException("Encountered \"" + (token.kind == EOF ? "<EOF>" : token.image) + "\" at line "
                        + token.beginLine + ", column " + token.beginColumn + ", expected a value");
        }
    }

    private static String unescape(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
            }
            result.append(c);
        }
        return result.toString();
    }
}
