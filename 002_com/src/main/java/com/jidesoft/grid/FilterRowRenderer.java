/*
 * Header renderer that runs the base configuration first, then copies the owning table's renderer
 * properties onto the FilterLabel and applies its component orientation last.
 */
package com.jidesoft.grid;

/**
 * This is a cell renderer for {@code FilterLabel}.
 */
class FilterRowRenderer extends HeaderCellRenderer {
    final FilterableTable table;

    FilterRowRenderer(FilterableTable table) {
        super();
        this.table = table;
    }

    @Override
    protected void configureRenderer(FilterLabel label) {
        super.configureRenderer(label);
        table.applyRendererProperties(label);
        label.applyComponentOrientation(table.getComponentOrientation());
    }
}
