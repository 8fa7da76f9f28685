/*
 * Defines a computed table column whose value comes from an expression over other columns of the
 * same TableModel. setExpression parses the text, collects the variable names it uses, declares
 * their column types and sets this column's type from the resolved expression type. evaluateRow
 * feeds one row's values for those columns into the compiled expression. getColumnIndices maps the
 * collected names to model positions on demand and caches the array, which setExpression clears.
 */
package com.jidesoft.grid;

import com.jidesoft.expression.engine.core.EvaluationException;
import com.jidesoft.expression.engine.core.VariableTypeMap;
import com.jidesoft.expression.engine.core.VariableValueMap;
import com.jidesoft.expression.engine.core.ast.ExpressionNode;
import com.jidesoft.expression.engine.core.ast.lexer.ExpressionParseException;
import com.jidesoft.expression.engine.core.ast.lexer.ExpressionParser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class UserColumn extends ColumnBase {
    private String expression;
    private ExpressionNode compiledExpression;
    /**
     * Null after setExpression until getColumnIndices rebuilds it; each slot holds the model index
     * of the name at the same position in columnNames.
     */
    private int[] columnIndices;
    /**
     * Variable names used by the expression, each listed once, in first-seen order; filled by
     * ColumnNameCollector.
     */
    public List columnNames;

    /**
     * Both constructors parse the expression immediately, so invalid text throws
     * IllegalArgumentException during construction.
     */
    public UserColumn(TableModel model, String expression) {
        super(model);
        this.columnIndices = new int[0];
        this.setExpression(expression);
    }

    public UserColumn(TableModel model, String name, String expression) {
        super(model, name);
        this.columnIndices = new int[0];
        this.setExpression(expression);
    }

    public String getExpression() {
        return this.expression;
    }

    public void setExpression(String expression) {
        int flag = ColumnBase.flag;
        this.expression = expression;
        TableModel model = this.getTableModel();

        try {
            // If parsing fails, the expression text has already been replaced, while the compiled
            // expression, the name list and the type keep their previous values.
            this.compiledExpression = ExpressionParser.parse(expression);
            this.resetColumnNames();
            this.compiledExpression.accept(new ColumnNameCollector(this));
            VariableTypeMap map = new VariableTypeMap();
            // Only model columns whose names appear in the expression are declared, each name
            // once, using the type that TypeUtils.getBoxedType returns for the column class.
            // Example: with names A and B and model columns A, B, A, A is declared from the first
            // A column and B from its own column; names that match no column stay undeclared.
            if (flag == 0 && this.columnNames.size() > 0) {
                ArrayList setColumns = new ArrayList();

                for(int i = 0; flag == 0 && i < model.getColumnCount(); ++i) {
                    String name = model.getColumnName(i);
                    if (flag == 0) {
                        if (this.columnNames.contains(name)) {
                            boolean contains = setColumns.contains(name);
                            if (flag == 0 && !contains) {
                                map.declare(name, com.jidesoft.utils.TypeUtils.getBoxedType(model.getColumnClass(i)));
                                setColumns.add(name);
                            }
                        }
                    }
                }
            }

            // The result type is resolved against the declared names only.
            this.setType(this.compiledExpression.resolveType(map));
        } catch (ExpressionParseException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Builds a fresh value map on each call, so values never carry over from one row to the next.
     */
    public Object evaluateRow(int row) {
        int flag = ColumnBase.flag;
        VariableValueMap valueMap = new VariableValueMap();
        valueMap.reset();
        TableModel model = this.getTableModel();
        int[] columnIndices = this.getColumnIndices();
        // When indices are known, only the referenced columns are passed, and a null cell is put
        // with type Object instead of its column's class.
        if (flag != 0 || columnIndices != null && columnIndices.length > 0) {
            for(int colIndex : columnIndices) {
                Object value = model.getValueAt(row, colIndex);
                String name = model.getColumnName(colIndex);
                if (flag == 0) {
                    if (value == null) {
                        valueMap.put(name, Object.class, (Object)null);
                        if (flag == 0) {
                            continue;
                        }
                    }

                    valueMap.put(name, com.jidesoft.utils.TypeUtils.getBoxedType(model.getColumnClass(colIndex)), value);
                }

                if (flag != 0) {
                    return value;
                }
            }
        } else {
            // no referenced columns known: pass every column except this one
            for(int col = 0; col < model.getColumnCount(); ++col) {
                String name = model.getColumnName(col);
                Object title = this.getTitle();
                if (flag != 0) {
                    return title;
                }

                Object value = null;
                if (flag == 0) {
                    // Example: with title "Total" and model columns Price and Total, only Price
                    // goes into the map. A null cell here is also put with type Object.
                    if (com.jidesoft.swing.CellValues.areEqual(title, name)) {
                        continue;
                    }

                    value = model.getValueAt(row, col);
                }

                if (flag != 0 || value != null) {
                    valueMap.put(name, com.jidesoft.utils.TypeUtils.getBoxedType(model.getColumnClass(col)), value);
                    if (flag == 0) {
                        continue;
                    }
                }

                valueMap.put(name, Object.class, (Object)null);
            }
        }

        try {
            // An EvaluationException makes the cell value null instead of propagating to the
            // table.
            return this.compiledExpression.evaluate(valueMap.createContext(0));
        } catch (EvaluationException e) {
            return null;
        }
    }

    /**
     * Setting columnIndices to null makes the next getColumnIndices call rebuild the array for the
     * new names.
     */
    private void resetColumnNames() {
        this.columnNames = new ArrayList();
        this.columnIndices = null;
    }

    /**
     * Returns the cached array when it is non-empty; otherwise it rebuilds one slot per collected
     * name by scanning the model's column names, and returns null when no names were collected.
     * Example: names [Qty, Price] over model columns Price, Name, Qty give [2, 0]. If a model
     * column name repeats, the last matching column is used.
     */
    public int[] getColumnIndices() {
        int flag = ColumnBase.flag;
        if (flag == 0) {
            if (this.columnIndices != null) {
                if (flag == 0) {
                    if (this.columnIndices.length != 0) {
                        return this.columnIndices;
                    }
                }
            }

            if (flag == 0) {
                if (this.columnNames != null) {
                    if (flag != 0 || this.columnNames.size() > 0) {
                        TableModel model = this.getTableModel();
                        this.columnIndices = new int[this.columnNames.size()];

                        for(int i = 0; i < model.getColumnCount(); ++i) {
                            String name = model.getColumnName(i);
                            if (flag == 0) {
                                if (flag != 0) {
                                    break;
                                }

                                int index = this.columnNames.indexOf(name);
                                if (flag == 0 && index != -1) {
                                    this.columnIndices[index] = i;
                                }
                            }
                        }
                    }
                }
            }
        }

        return this.columnIndices;
    }
}
