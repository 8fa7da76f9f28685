package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * PropertyTableCellRenderer is a special cell renderer used by PropertyTable. It is a customized DefaultTableRenderer
 * and displays the margin area in the first column.
 */
public class PropertyTableCellRenderer extends DefaultTableCellRenderer {
    /**
     * JPanel which will add additional margin area to the left of the real component if needed.
     */
    protected MarginExpandablePanel expandablePanel;

    /**
     * The actual table cell renderer whose component is placed inside expandablePanel.
     */
    protected TableCellRenderer actualRenderer;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        PropertyTableModel model = (PropertyTableModel) TableModelWrapperUtils.getActualTableModel(table.getModel(), PropertyTableModel.class);
        if (model == null) {
            return getActualCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        boolean isCategorizedTable = table instanceof CategorizedTable;
        if (!isCategorizedTable) {
            return getActualCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        int actualRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), row, model);
        Row property = model.getRowAt(actualRow);
        CategorizedTable categorizedTable = (CategorizedTable) table;
        if (expandablePanel == null) { // first time build a panel.
            expandablePanel = createExpandablePanel(categorizedTable);
        }
        expandablePanel.setPaintMarginBackground(categorizedTable.isPaintMarginBackground());
        if (property == null) {  //unidentified row
            Component component = super.getTableCellRendererComponent(table, value, isSelected, false, actualRow, column);
            if (model.isCategoryRow(actualRow)) {
                component.setBackground(table.getGridColor());
            }
            else {
                component.setBackground(Color.white);
            }
            return component;
        }

        if (table.convertColumnIndexToModel(column) == 0) {
            if (property instanceof ExpandableCell) {
                expandablePanel.setExpandableCell((ExpandableCell) property);
            }
            expandablePanel.setSelected(isSelected);
            expandablePanel.setHasFocus(hasFocus);
            if (model.isCategoryRow(actualRow) && !categorizedTable.isUseTableRendererForCategoryRow()) {
                expandablePanel.setActualRenderer(null);
                return expandablePanel;
            }
            TableCellRenderer actualCellRenderer = getActualCellRenderer();
            if (actualCellRenderer != null) {
                // UIResource renderers never get the focus flag
                Component component = actualCellRenderer.getTableCellRendererComponent(table, value, isSelected, !(actualCellRenderer instanceof DefaultTableCellRenderer.UIResource) && hasFocus, actualRow, column);
                applyPreferredFont((Property) property, component);
                expandablePanel.setActualRenderer(component);
            }
            return expandablePanel;
        }

        Component component = super.getTableCellRendererComponent(table, value, isSelected, false, actualRow, column);
        if (model.isCategoryRow(actualRow)) {
            Font categoryRowFont = table.getFont().deriveFont(Font.BOLD);
            if (!isSelected) {
                JideSwingUtilities.installColorsAndFont(component, table.getGridColor(), categorizedTable.getDisabledForeground(), categoryRowFont);
            }
            else {
                JideSwingUtilities.installColorsAndFont(component, table.getSelectionBackground(), table.getSelectionForeground(), categoryRowFont);
            }
            return component;
        }
        if (((Property) property).isEditable()) {
            JideSwingUtilities.installColorsAndFont(component, table.getBackground(), table.getForeground(), table.getFont());
            return component;
        }
        JideSwingUtilities.installColorsAndFont(component, table.getBackground(), categorizedTable.getDisabledForeground(), table.getFont());
        return component;
    }

    /**
     * Creates the panel used to render the first column. Subclasses can override it to use their own panel.
     *
     * @param table the table
     * @return the panel used to render the grid cell.
     */
    protected MarginExpandablePanel createExpandablePanel(CategorizedTable table) {
        return new MarginExpandablePanel(table);
    }

    /**
     * Applies preferred font for the property component.
     *
     * @param property  the property
     * @param component the property component
     */
    protected void applyPreferredFont(Property property, Component component) {
        if (property.isPreferred()) {
            component.setFont(component.getFont().deriveFont(Font.BOLD));
        }
    }

    /**
     * Gets the actual cell renderer.
     *
     * @return the actual cell renderer.
     */
    public TableCellRenderer getActualCellRenderer() {
        return actualRenderer;
    }

    /**
     * Sets the actual cell renderer used to render the cell.
     *
     * @param actualRenderer the renderer to be set
     */
    public void setActualCellRenderer(TableCellRenderer actualRenderer) {
        this.actualRenderer = actualRenderer;
    }

    /**
     * Releases the expandable cell held by the panel of this renderer.
     */
    public void releaseCellRenderer() {
        if (expandablePanel == null)
            return;
        expandablePanel.setExpandableCell(null);
    }
}
