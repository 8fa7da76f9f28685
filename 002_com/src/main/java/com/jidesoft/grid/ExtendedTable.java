package com.jidesoft.grid;

import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.CellValues;

import java.awt.Color;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table with configurable header colors, expand/collapse icons and sort icons.
 */
public class ExtendedTable extends CellSpanTable {

    /**
     * Guards initialize so that grid color setup runs at most once per instance.
     */
    private boolean initialized2;

    /**
     * Loaded at class initialization and shared by every table as the last-resort sort icon.
     */
    public static final ImageIcon UP_ICON = JideIconsFactory.getImageIcon("jide/direction_up.gif");

    public static final ImageIcon DOWN_ICON = JideIconsFactory.getImageIcon("jide/direction_down.gif");

    private Icon ascendingIcon = null;

    private Icon descendingIcon = null;

    private Color headerBackground;

    private Color headerForeground;

    private Icon expandedIcon;

    private Icon collapsedIcon;

    private Icon categoryExpandedIcon;

    private Icon categoryCollapsedIcon;

    private Color gridColor;

    private boolean autoResizeEnabled = true;

    private boolean sortable = false;

    private boolean expandIconVisible = true;

    private boolean sortIconVisible = true;

    public ExtendedTable() {
        super();
        initialize();
    }

    public ExtendedTable(TableModel tableModel) {
        super(tableModel);
        initialize();
    }

    public ExtendedTable(TableModel tableModel, TableColumnModel tableColumnModel) {
        super(tableModel, tableColumnModel);
        initialize();
    }

    public ExtendedTable(TableModel tableModel, TableColumnModel tableColumnModel, ListSelectionModel listSelectionModel) {
        super(tableModel, tableColumnModel, listSelectionModel);
        initialize();
    }

    public ExtendedTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        initialize();
    }

    public ExtendedTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        initialize();
    }

    public ExtendedTable(final Object[][] rowData, final Object[] columnNames) {
        super(rowData, columnNames);
        initialize();
    }

    /**
     * Called by every constructor after the superclass constructor has finished.
     */
    private void initialize() {
        if (!GridConfig.disabledChecks) {
            if (initialized2) {
                return;
            }
            updateGridColor();
            this.setAutoscrolls(true);
        }
        initialized2 = true;
    }

    @Override
    public void updateUI() {
        // Re-derives the grid color so a look-and-feel color follows a look-and-feel change.
        super.updateUI();
        updateGridColor();
    }

    private void updateGridColor() {
        boolean disabled = GridConfig.disabledChecks;
        Color gridColor = getGridColor();
        // Only a color supplied by the look and feel (a UIResource) is replaced; a color the
        // application set is kept.
        if (!disabled) {
            if (!(gridColor instanceof UIResource)) {
                return;
            }
            // The fallback order is CategorizedTable.gridLine, then Label.background, then
            // Table.gridLine.
            gridColor = UIDefaultsLookup.getColor("CategorizedTable.gridLine");
            if (gridColor == null) {
                Color labelColor = UIDefaultsLookup.getColor("Label.background");
                Color tableColor = UIDefaultsLookup.getColor("Table.background");
                // When the label and table backgrounds are equal, the label color would not stand
                // out from the cells, so Table.gridLine is used.
                if (CellValues.isEqual(labelColor, tableColor)) {
                    gridColor = UIDefaultsLookup.getColor("Table.gridLine");
                } else {
                    gridColor = labelColor;
                }
            }
        }
        Color c = gridColor;
        if (!disabled) {
            // If none of the defaults define a color, the current grid color stays.
            if (gridColor == null) {
                return;
            }
            c = Color.BLACK;
        }
        if (!c.equals(gridColor)) { // only change the grid color when it isn't black
            setGridColor(gridColor);
        }
    }

    /**
     * Gets the background color of the table header.
     *
     * @return the background color.
     */
    public Color getHeaderBackground() {
        Color c = headerBackground;
        // A null header background falls back to the table background, which is read on every call
        // and so tracks later changes.
        if (GridConfig.disabledChecks || c != null) {
            c = headerBackground;
        } else {
            c = getBackground();
        }
        return c;
    }

    /**
     * Gets the foreground color of the table header.
     *
     * @return the foreground color.
     */
    public Color getHeaderForeground() {
        Color c = headerForeground;
        // A null header foreground falls back to the look and feel's textInactiveText color.
        if (GridConfig.disabledChecks || c != null) {
            c = headerForeground;
        } else {
            c = UIDefaultsLookup.getColor("textInactiveText");
        }
        return c;
    }

    /**
     * Gets the expanded icon which is used on a category node.
     *
     * @return the expanded icon.
     */
    public Icon getCategoryExpandedIcon() {
        Icon icon = categoryExpandedIcon;
        // The order is the explicit icon, then CategorizedTable.categoryExpandedIcon, then
        // Tree.expandedIcon. The result is null if none of these is defined.
        if (GridConfig.disabledChecks || (icon != null)) {
            icon = categoryExpandedIcon;
        } else {
            icon = UIDefaultsLookup.getIcon("CategorizedTable.categoryExpandedIcon");
        }
        Icon icon2 = icon;
        if (GridConfig.disabledChecks || (icon2 != null)) {
            icon2 = icon;
        } else {
            icon2 = UIDefaultsLookup.getIcon("Tree.expandedIcon");
        }
        return icon2;
    }

    /**
     * Gets the collapsed icon which is used on a category node.
     *
     * @return the collapsed icon.
     */
    public Icon getCategoryCollapsedIcon() {
        Icon collapsedIcon = categoryCollapsedIcon;
        // Same chain as the expanded icon, using the collapsed keys.
        if (GridConfig.disabledChecks || (collapsedIcon != null)) {
            collapsedIcon = categoryCollapsedIcon;
        } else {
            collapsedIcon = UIDefaultsLookup.getIcon("CategorizedTable.categoryCollapsedIcon");
        }
        Icon collapsedIcon2 = collapsedIcon;
        if (GridConfig.disabledChecks || (collapsedIcon2 != null)) {
            collapsedIcon2 = collapsedIcon;
        } else {
            collapsedIcon2 = UIDefaultsLookup.getIcon("Tree.collapsedIcon");
        }
        return collapsedIcon2;
    }

    /**
     * Gets the expanded icon which is used on a non-category node.
     *
     * @return the expanded icon.
     */
    public Icon getExpandedIcon() {
        Icon expandedIcon = this.expandedIcon;
        // The order is the explicit icon, then CategorizedTable.expandedIcon, then
        // Tree.expandedIcon.
        if ((expandedIcon == null) && !GridConfig.disabledChecks) {
            expandedIcon = UIDefaultsLookup.getIcon("CategorizedTable.expandedIcon");
        }
        Icon expandedIcon2 = expandedIcon;
        if ((expandedIcon2 == null) && !GridConfig.disabledChecks) {
            expandedIcon2 = UIDefaultsLookup.getIcon("Tree.expandedIcon");
        }
        return expandedIcon2;
    }

    /**
     * Gets the expanded icon which is used on a certain node.
     *
     * @param row the row number
     * @return the expanded icon.
     */
    public Icon getExpandedIcon(int row) {
        // The row is ignored here. Override to vary the icon per row.
        return getExpandedIcon();
    }

    /**
     * Gets the collapsed icon which is used on a certain node.
     *
     * @param row the row number
     * @return the collapsed icon.
     */
    public Icon getCollapsedIcon(int row) {
        return getCollapsedIcon();
    }

    /**
     * Gets the collapsed icon which is used on a non-category node.
     *
     * @return the collapsed icon.
     */
    public Icon getCollapsedIcon() {
        Icon collapsedIcon = this.collapsedIcon;
        if (GridConfig.disabledChecks || (collapsedIcon != null)) {
            collapsedIcon = this.collapsedIcon;
        } else {
            collapsedIcon = UIDefaultsLookup.getIcon("CategorizedTable.collapsedIcon");
        }
        Icon collapsedIcon2 = collapsedIcon;
        if (GridConfig.disabledChecks || (collapsedIcon2 != null)) {
            collapsedIcon2 = collapsedIcon;
        } else {
            collapsedIcon2 = UIDefaultsLookup.getIcon("Tree.collapsedIcon");
        }
        return collapsedIcon2;
    }

    /**
     * Gets the sort icon of ascending.
     *
     * @return ascending sort icon.
     */
    public Icon getAscendingSortIcon() {
        Icon ascendingSortIcon = this.ascendingIcon;
        // An explicit icon is returned even when sort icons are hidden. Without one, a hidden sort
        // icon skips the look-and-feel lookup, yet UP_ICON is still returned, never null.
        if (GridConfig.disabledChecks || (ascendingSortIcon != null)) {
            ascendingSortIcon = ascendingIcon;
        } else {
            ascendingSortIcon = null;
            if (isSortIconVisible()) {
                ascendingSortIcon = UIDefaultsLookup.getIcon("Table.ascendingSortIcon");
            }
            Icon ascendingSortIcon2 = ascendingSortIcon;
            if (ascendingSortIcon2 == null) {
                ascendingSortIcon2 = UP_ICON;
            }
            ascendingSortIcon = ascendingSortIcon2;
        }
        return ascendingSortIcon;
    }

    /**
     * Gets the sort icon of descending.
     *
     * @return descending sort icon.
     */
    public Icon getDescendingSortIcon() {
        Icon descendingSortIcon = this.descendingIcon;
        // Mirrors getAscendingSortIcon, falling back to DOWN_ICON.
        if (GridConfig.disabledChecks || (descendingSortIcon != null)) {
            descendingSortIcon = descendingIcon;
        } else {
            descendingSortIcon = null;
            if (isSortIconVisible()) {
                descendingSortIcon = UIDefaultsLookup.getIcon("Table.descendingSortIcon");
            }
            Icon descendingSortIcon2 = descendingSortIcon;
            if (descendingSortIcon2 == null) {
                descendingSortIcon2 = DOWN_ICON;
            }
            descendingSortIcon = descendingSortIcon2;
        }
        return descendingSortIcon;
    }

    /**
     * Checks if this table can be sorted.
     *
     * @return true or false.
     */
    public boolean isSortable() {
        return this.sortable;
    }

    /**
     * Checks if this table is autoResizeEnabled or not.
     *
     * @return true or false.
     */
    public boolean isAutoResizeEnabled() {
        return autoResizeEnabled;
    }

    /**
     * Gets the grid line color. If set Color is null, it will just use the table's grid line color.
     *
     * @return grid line color.
     */
    public Color getGridLineColor() {
        Color gridColor = this.gridColor;
        // A null line color falls back to the grid color JTable currently uses.
        if (GridConfig.disabledChecks || (gridColor != null)) {
            gridColor = this.gridColor;
        } else {
            gridColor = getGridColor();
        }
        return gridColor;
    }

    /**
     * Checks to see if the expand icons will be visible in the category table or not.
     *
     * @return true if the expand icons are visible. The default value is true.
     */
    public boolean isExpandIconVisible() {
        return this.expandIconVisible;
    }

    /**
     * Sets if the expand icons will be visible in the category table.
     *
     * @param expandIconVisible true or false.
     */
    public void setExpandIconVisible(final boolean expandIconVisible) {
        final boolean bool = this.expandIconVisible;
        if (!GridConfig.disabledChecks) {
            // Setting the same value returns early, so no event fires and no repaint happens.
            // EXPAND_ICON_VISIBLE fires only on a real change.
            if (expandIconVisible == this.expandIconVisible) {
                return;
            }
            this.expandIconVisible = expandIconVisible;
            firePropertyChange("EXPAND_ICON_VISIBLE", bool, this.expandIconVisible);
        }
        repaint();
    }

    /**
     * Checks if the sort icon is visible.
     * @return sort icon visible or not.
     */
    public boolean isSortIconVisible() {
        return this.sortIconVisible;
    }
}
