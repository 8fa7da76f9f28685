/*
 * Walks a parsed expression and appends each variable name it meets to the owning UserColumn's
 * columnNames list. Names already present are skipped, so each name appears once, in first-seen
 * order. UserColumn.setExpression resets that list before passing this visitor to accept.
 */
package com.jidesoft.grid;

import com.jidesoft.expression.engine.core.ast.ExpressionNode;
import com.jidesoft.expression.engine.core.ast.ExpressionVisitor;
import com.jidesoft.expression.engine.core.ast.VariableNode;

class ColumnNameCollector implements ExpressionVisitor {
    final UserColumn owner;

    ColumnNameCollector(UserColumn column) {
        this.owner = column;
    }

    public void visit(ExpressionNode node) {
        int flag = ColumnBase.flag;
        if (flag != 0 || node instanceof VariableNode) {
            String name = ((VariableNode)node).getName();
            boolean contains = this.owner.columnNames.contains(name);
            if (flag == 0 && !contains) {
                this.owner.columnNames.add(name);
            }
        }

    }

    public void onStart() {
    }

    public void onEnd() {
    }
}
