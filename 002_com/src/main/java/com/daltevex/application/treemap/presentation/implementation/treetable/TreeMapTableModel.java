/*
 * Adapts the presenter's tree data to a JIDE tree table. The rows come from collectVisibleNodes
 * and are rebuilt on every presenter state change. The columns are the presenter's table columns
 * with Size and Color inserted after the first. Converter contexts format each cell, and a cell
 * style greys out rows whose node is filtered out or has no visible leaf.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleSource2;
import com.jidesoft.grid.TreeNodeTableModel;
import com.daltevex.application.treemap.presentation.implementation.ValueRow;
import com.daltevex.render.AbstractHull;
import com.daltevex.render.TreeDataModel;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * JIDE table model constructed with the underlying {@link com.daltevex.render.TreeDataModel}.
 */
public class TreeMapTableModel extends TreeNodeTableModel implements CellStyleSource2 {

    private final TreeDataModel presenter;
    private final DecimalFormat percentFormat = new DecimalFormat("#0.0%");

    public TreeMapTableModel(TreeDataModel presenter) {
        super(collectVisibleNodes((AbstractHull) presenter.getRoot(), presenter));

        this.presenter = presenter;
        presenter.addListener(new ModelChangeListener(this, presenter));
        presenter.getTableModel().addTableModelListener(new TableStructureListener(this));
    }

    public int getColumnCount() {
        // Size and Color sit at indexes 1 and 2, so a presenter with 4 columns gives 6 here.
        return presenter.getTableModel().getColumnCount() + 2;
    }

    @Override
    public String getColumnName(int column) {
        // Indexes from 3 on shift back by two, so table column 3 shows presenter column 1.
        switch (column) {
        case 0:
            return presenter.getTableModel().getColumnName(column);
        case 1:
            return "Size";
        case 2:
            return "Color";
        default:
            return presenter.getTableModel().getColumnName(column - 2);
        }
    }

    /**
     * Returns one ValueRow for each child of node that passes both filters. A non-leaf child is
     * kept only if it would itself yield at least one row, so empty branches vanish. A null node
     * gives an empty list.
     */
    public static List collectVisibleNodes(final AbstractHull node, final TreeDataModel presenter) {
        final List list = new ArrayList();
        if (node != null) {
            for (Iterator iterator = presenter.getChildren(node).iterator(); iterator.hasNext();) {
                final AbstractHull child = (AbstractHull) iterator.next();
                // With show-filtered off, children that are in the filter model are dropped.
                if (!(Boolean) presenter.getSettings().getShowFilteredProperty().getSelectedItem() && presenter.getFilterModel().contains(child)) {
                    continue;
                }
                // With the column filter on, children that are in the column model are dropped as
                // well.
                if ((Boolean) presenter.getSettings().getColumnFilterProperty().getSelectedItem() && presenter.getColumnModel().contains(child)) {
                    continue;
                }
                if (child.isLeaf() || collectVisibleNodes(child, presenter).size() > 0) {
                    list.add(new ValueRow(child, presenter));
                }
            }
        }
        return list;
    }

    @Override
    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case 0:
            // Column 1 prints a fraction as a percentage, so 0.125 becomes 12.5%. The Color column
            // gets no context.
            return new ConverterContext("treetable", presenter.getFormat(columnIndex));
        case 1:
            return new ConverterContext("treetable", percentFormat);
        case 2:
            return null;
        default:
            return new ConverterContext("treetable", presenter.getFormat(columnIndex - 2));
        }
    }

    /**
     * Creates the highlighter for the hidden items feature.
     *
     * @param rowIndex    The row index.
     * @param columnIndex The column index.
     *
     * @return The cell style, or null if the row is not hidden.
     */
    public CellStyle getCellStyle(int rowIndex, int columnIndex) {
        ValueRow row = (ValueRow) getRowAt(rowIndex);
        AbstractHull node = row.getAttribute();
        // A row is shown in gray italics if its node is in either model, or if none of its leaves
        // is still visible.
        if (presenter.getFilterModel().contains(node) || presenter.getColumnModel().contains(node) || isAllChildrenHidden(node, presenter)) {
            CellStyle cs = new CellStyle();
            cs.setFontStyle(Font.ITALIC);
            cs.setForeground(Color.GRAY);
            return cs;
        }
        else {
            return null;
        }
    }

    /**
     * True when no leaf of node lies outside both models. If getLeaves returns nothing, the loop
     * never runs and the node counts as hidden.
     */
    private boolean isAllChildrenHidden(AbstractHull node, TreeDataModel presenter) {
        for (Iterator i = presenter.getLeaves(node).iterator(); i.hasNext();) {
            AbstractHull hull = (AbstractHull) i.next();
            if (hull.isLeaf() && !presenter.getFilterModel().contains(hull) && !presenter.getColumnModel().contains(hull)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tells JIDE to call getCellStyle for every cell.
     */
    public boolean isCellStyleOn() {
        return true;
    }

}
