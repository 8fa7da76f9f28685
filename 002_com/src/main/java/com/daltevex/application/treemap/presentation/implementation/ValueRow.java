/*
 * A tree-table row for one hull of a treemap. Its children are loaded lazily from
 * TreeMapTableModel.collectVisibleNodes on the first request and then cached. Column 0 shows the
 * source table's value for hulls with a row index and the hull label otherwise. Column 1 shows the
 * hull's share of its parent's value, and column 2 its color from the data model. Later columns
 * are shifted by two onto table columns, and getCellClassAt gives the matching class for each
 * column.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.jidesoft.grid.DefaultExpandableRow;
import com.daltevex.application.treemap.presentation.implementation.treetable.TreeMapTableModel;
import com.daltevex.render.AbstractHull;
import com.daltevex.render.TreeDataModel;

import java.awt.Color;
import java.util.List;

public class ValueRow extends DefaultExpandableRow {

    private final AbstractHull attribute;
    private final TreeDataModel dataSource;
    private List values;

    public ValueRow(AbstractHull attribute, TreeDataModel dataSource) {
        this.attribute = attribute;
        this.dataSource = dataSource;
    }

    public AbstractHull getAttribute() {
        return attribute;
    }

    @Override
    public List getChildren() {
        // A null list means the children are not loaded yet. An empty loaded list is kept, so the
        // collection is not repeated.
        if (values != null) {
            return values;
        } else {
            final List list = TreeMapTableModel.collectVisibleNodes(attribute, dataSource);
            setChildren(list);
            return list;
        }
    }

    public void setChildren(List values) {
        this.values = values;
        if (this.values != null) {
            // Children that are rows get this row as their parent; any other objects are left
            // unchanged.
            for (Object value : this.values) {
                if (value instanceof DefaultExpandableRow) {
                    ((DefaultExpandableRow) value).setParent(this);
                }
            }
        }
    }

    @Override
    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public Object getValueAt(int columnIndex) {
        switch (columnIndex) {
            case 0:
                // A negative index marks a hull with no source table row, and such a hull shows
                // its label instead.
                if (attribute.getIndex() >= 0) {
                    if (attribute.getIndex() >= 0) {
                        return dataSource.getTableModel().getValueAt(attribute.getIndex(), columnIndex);
                    } else {
                        return attribute.getLabel();
                    }
                } else {
                    return attribute.getLabel();
                }
            case 1:
                // For example, a value of 30 under a parent of 120 gives 0.25. A zero parent value
                // yields NaN or infinity, and the cell then shows null.
                double proportion = attribute.getValue() / attribute.getParent().getValue();
                return Double.isNaN(proportion) || Double.isInfinite(proportion) ? null : proportion;
            case 2:
                return dataSource.getColor(attribute);
            default:
                // Columns from 3 onward map to table column columnIndex - 2, so column 3 reads
                // table column 1 and column 4 reads table column 2.
                final int dataColumnIndex = columnIndex - 2;
                if (attribute.getIndex() >= 0) {
                    switch (dataColumnIndex) {
                        case 0:
                            if (attribute.getIndex() >= 0) {
                                return dataSource.getTableModel().getValueAt(attribute.getIndex(), dataColumnIndex);
                            } else {
                                return attribute.getLabel();
                            }
                        default:
                            return dataSource.getTableModel().getValueAt(attribute.getIndex(), dataColumnIndex);
                    }
                } else {
                    // A hull without a table row returns its child at the shifted index instead of
                    // a table value.
                    switch (dataColumnIndex) {
                        case 0:
                            return attribute.getLabel();
                        default:
                            return attribute.getChild(dataColumnIndex);
                    }
                }
        }
    }

    @Override
    public Class getCellClassAt(int column) {
        switch (column) {
            case 0:
                if (attribute.getIndex() >= 0) {
                    return dataSource.getTableModel().getColumnClass(column);
                } else {
                    return String.class;
                }
            case 1:
                return Double.class;
            case 2:
                return Color.class;
            default:
                // Classes use the same shift by two. For hulls without a table row, the class
                // still comes from the table column.
                final int dataColumnIndex = column - 2;
                if (attribute.getIndex() >= 0) {
                    switch (dataColumnIndex) {
                        case 0:
                            if (attribute.getIndex() >= 0) {
                                return dataSource.getTableModel().getColumnClass(dataColumnIndex);
                            } else {
                                return String.class;
                            }
                        default:
                            return dataSource.getTableModel().getColumnClass(dataColumnIndex);
                    }
                } else {
                    switch (dataColumnIndex) {
                        case 0:
                            return String.class;
                        default:
                            return dataSource.getTableModel().getColumnClass(dataColumnIndex);
                    }
                }
        }
    }
}
