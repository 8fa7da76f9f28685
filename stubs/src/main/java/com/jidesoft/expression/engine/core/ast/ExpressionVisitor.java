// Stand-in for the node visitor of JIDE's expression engine, which no folder holds: told of the
// start of a walk, of every node of the tree (parents before their operands) and of its end.
package com.jidesoft.expression.engine.core.ast;

public interface ExpressionVisitor {
    void onStart();

    void visit(ExpressionNode node);

    void onEnd();
}
