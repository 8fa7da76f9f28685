package com.daltevex.application.treemap.model;

import com.jidesoft.expression.engine.core.ast.ExpressionNode;
import com.jidesoft.expression.engine.core.ast.ExpressionVisitor;
import com.jidesoft.expression.engine.core.ast.VariableNode;

import java.util.List;

/**
 * Adds each variable name of an expression to a list once, in the order visited.
 */
class VariableNameCollector implements ExpressionVisitor {

    final List<String> names;

    VariableNameCollector(List<String> names) {
        this.names = names;
    }

    public void onStart() {
    }

    public void visit(ExpressionNode node) {
        if (node instanceof VariableNode && !names.contains(((VariableNode) node).getName())) {
            names.add(((VariableNode) node).getName());
        }
    }

    public void onEnd() {
    }
}
