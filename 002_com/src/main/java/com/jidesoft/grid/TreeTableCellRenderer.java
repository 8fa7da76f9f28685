package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the hierarchical column of a TreeTable through a shared TreeLineCellRenderer that wraps
 * the delegate's component; every other cell falls back to the delegate or the default renderer.
 */
public class TreeTableCellRenderer extends DefaultTableCellRenderer {

    protected TreeLineCellRenderer treeRenderer;
    protected TableCellRenderer delegateRenderer;

    /**
     * Override getTableCellRendererComponent to return the TreeLineCellRenderer
     * in the tree column.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

        if (!(table instanceof TreeTable)) {
            // If the table isn't a TreeTable, just  return the default renderer.
            return getDelegateRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        TreeTable treeTable = (TreeTable) table;
        if (!(treeTable.getActualModel() instanceof TreeNodeTableModel)) {
            // If the TreeTable's model is not a TreeNodeTableModel, return the default renderer.
            return getDelegateRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        // The view row must be mapped through any wrapping models down to the TreeNodeTableModel,
        // or sorting and filtering would pick the wrong node.
        int tableModelRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), row);
        DefaultExpandableRow node = ((TreeNodeTableModel) (treeTable.getActualModel())).getRow(tableModelRow);

        // Created lazily on first use and then reused for every cell, so its colors and state are
        // reset on each call.
        if (treeRenderer == null) {
            treeRenderer = createRenderer(treeTable);
        }


        // Colors are set before the null and column checks, so the shared renderer always carries
        // the current row's colors.
        if (isSelected) {
            treeRenderer.setForeground(table.getSelectionForeground());
            treeRenderer.setBackground(table.getSelectionBackground());
        }
        else {
            treeRenderer.setForeground(table.getForeground());
           treeRenderer.setBackground(table.getBackground());
        }

        if (node == null) {
            return super.getTableCellRendererComponent(table, value, isSelected, false, row, column); // node is null
        }
        else if (column == treeTable.getExpandableColumnIndex()) {
            treeRenderer.setRow(node);
            treeRenderer.setSelected(isSelected);
            treeRenderer.setFocused(hasFocus);

            TableCellRenderer renderer = getDelegateRenderer();
            if (renderer != null) {
                Component c;
                // Only a BooleanRenderer receives the real focus flag; other delegates get false
                // so the focus border is drawn once, by the tree renderer.
                if (renderer instanceof BooleanRenderer) {
                    c = renderer.getTableCellRendererComponent(table,
                            value,
                            isSelected,
                            hasFocus,
                            row,
                            column);
                }
                else {
                    c = renderer.getTableCellRendererComponent(table,
                            value,
                            isSelected,
                            false,
                            row,
                            column);
                }
                prepareComponent(node, c);
                treeRenderer.setRendererComponent(c);
            }

            // Returned even when no delegate is set, in which case only the tree lines and any
            // earlier inner component are shown.
            return treeRenderer;
        }
        else {
            return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }
    }

    protected TreeLineCellRenderer createRenderer(TreeTable treeTable) {
        return new TreeLineCellRenderer(treeTable);
    }

    /**
     * Override this method if you want to change the style of the component returned by the delegate renderer
     * in the tree column before it is placed into the tree renderer.
     *
     * @param node the node to render
     * @param c    component to prepare for renderer.
     */
    protected void prepareComponent(DefaultExpandableRow node, Component c) {
        // does nothing by default
    }

    public TableCellRenderer getDelegateRenderer() {
        return delegateRenderer;
    }

    /**
     * Passing null here makes the fallback branches fail, since they call the delegate without a
     * check.
     */
    public void setDelegateRenderer(TableCellRenderer delegateRenderer) {
        this.delegateRenderer = delegateRenderer;
    }

    /**
     * Reset renderer style.
     */
    public void resetStyle() {
        // Nothing to reset before the first render creates the tree renderer.
        if (treeRenderer == null)
            return;
        treeRenderer.setNode(null);
    }
}
