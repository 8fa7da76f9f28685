package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell through a delegate renderer whose component is wrapped in a ComponentCellRenderer.
 */
@SuppressWarnings({"unchecked"})
public class FilterCellRenderer extends DefaultTableCellRenderer {
    protected ComponentCellRenderer renderer;
    protected TableCellRenderer delegateRenderer;

    public FilterCellRenderer() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Tables that cannot supply cell info get the delegate's component directly, without the
        // wrapper.
        if (!(table instanceof CellInfoProvider)) {
            return getDelegateRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        CellInfoProvider cellInfoProvider = (CellInfoProvider) table;
        // The wrapper is created once and then reused for every cell. A CellInfoProvider table
        // must also be an ExtendedTable, or this cast fails.
        if (renderer == null) {
            renderer = createRenderer((ExtendedTable) table);
        }
        renderer.applyComponentOrientation(table.getComponentOrientation());
        // The row stays in view coordinates while the column is converted to the model index.
        Observer observer = cellInfoProvider.getCellInfo(row, table.convertColumnIndexToModel(column));
        renderer.setSelected(isSelected);
        renderer.setFocused(hasFocus);
        TableCellRenderer delegate = getDelegateRenderer();
        if (delegate == null) {
            // With no delegate, only the wrapper's orientation, selection and focus are updated
            // for this cell.
            return renderer;
        }
        // The delegate is always given hasFocus false, because focus is shown by the wrapper
        // through setFocused. A null value is shown as the localized "Filter.null" text.
        Component c = delegate.getTableCellRendererComponent(table, toDisplayValue(value), isSelected, false, row, column);
        renderer.setCellValue(observer);

        customizeRenderer(table, observer, c, row, column);

        // This runs after customizeRenderer, so any background set there is discarded. A null
        // background lets the component inherit its parent's background.
        c.setBackground(null);  // reset the background after the customization.

        renderer.setComponent(c);
        return renderer;
    }

    protected Object toDisplayValue(Object value) {
        return value == null ? FilterResources.getBundle(getLocale()).getString("Filter.null") : value; // $NON-NLS-1$
    }

    protected ComponentCellRenderer createRenderer(ExtendedTable table) {
        return new ComponentCellRenderer(table, table.getExpandedIcon(), table.getCollapsedIcon(), table.initialize(), table.getHeaderForeground());
    }

    /**
     * Allows a subclass to customize the renderer component.
     * <p/>
     * Note: the background of the renderer component will be reset by this class after this method is called.
     *
     * @param table     the table
     * @param observer  the Observer to be displayed.
     * @param rendererComponent the render component used to display. You can customize the
     *                  look of this renderer component.
     * @param row       the row index. The row is in the view coordinate.
     * @param column    the column index
     */
    protected void customizeRenderer(JTable table, Observer observer, Component rendererComponent, int row, int column) {
    }

    public TableCellRenderer getDelegateRenderer() {
        return delegateRenderer;
    }

    public void setDelegateRenderer(TableCellRenderer delegateRenderer) {
        this.delegateRenderer = delegateRenderer;
    }
}
