package com.daltevex.application.treemap.model;

import com.jidesoft.expression.engine.core.EvaluationException;
import com.jidesoft.expression.engine.core.VariableTypeMap;
import com.jidesoft.expression.engine.core.VariableValueMap;
import com.jidesoft.expression.engine.core.ast.ExpressionNode;
import com.jidesoft.expression.engine.core.ast.lexer.ExpressionParseException;
import com.jidesoft.expression.engine.core.ast.lexer.ExpressionParser;
import com.jidesoft.grid.GridColumn;
import com.jidesoft.grid.cD;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable computed per row from an expression over the other columns of its table, which it
 * names plainly or in square brackets, e.g. "[Sales] / [Units]".
 */
public class ExpressionColumn extends cD {

    private final ColumnTableModel model;

    private String name;

    private String expression;

    private ExpressionNode compiled;

    private Class type;

    /** The column names the expression uses, each once. */
    private List<String> variables = new ArrayList<String>();

    public ExpressionColumn(ColumnTableModel model, String name, String expression) throws ExpressionParseException {
        this.model = model;
        this.name = name;
        setExpression(expression);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * Parses the expression and resolves its type from the types of the columns it uses; on an
     * error the column keeps its former expression.
     */
    public void setExpression(String expression) throws ExpressionParseException {
        final ExpressionNode node = ExpressionParser.parse(expression);
        final List<String> names = new ArrayList<String>();
        node.accept(new VariableNameCollector(names));
        final VariableTypeMap types = new VariableTypeMap();
        for (String variable : names) {
            final GridColumn column = findColumn(variable);
            if (column != null) {
                types.declare(variable, box(column.getColumnClass()));
            }
        }
        type = node.resolveType(types);
        variables = names;
        compiled = node;
        this.expression = expression;
    }

    public Class getColumnClass() {
        return type;
    }

    /**
     * The row's value, or null where it cannot be computed.
     */
    public Object getValueAt(int row) {
        try {
            return evaluate(row);
        } catch (EvaluationException e) {
            return null;
        }
    }

    public Object evaluate(int row) throws EvaluationException {
        final VariableValueMap values = new VariableValueMap();
        for (String variable : variables) {
            final GridColumn column = findColumn(variable);
            if (column == null) {
                throw new EvaluationException("No column " + variable);
            }
            values.put(variable, box(column.getColumnClass()), column.getValueAt(row));
        }
        return compiled.evaluate(values.createContext(row));
    }

    public int[] getIndices() {
        final int[] indices = new int[variables.size()];
        for (int i = 0; i < indices.length; i++) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                if (model.getColumn(c) == findColumn(variables.get(i))) {
                    indices[i] = c;
                }
            }
        }
        return indices;
    }

    /**
     * The first other column of the table with that name, or null.
     */
    private GridColumn findColumn(String columnName) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            final GridColumn column = model.getColumn(i);
            if (column != this && columnName.equals(column.getName())) {
                return column;
            }
        }
        return null;
    }

    private static Class box(Class type) {
        if (type == double.class) return Double.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        return type == null ? Object.class : type;
    }
}
