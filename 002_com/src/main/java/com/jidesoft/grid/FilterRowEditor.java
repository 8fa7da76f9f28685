/*
 * Header cell editor that sets the table's component orientation on a FilterLabel, runs the base
 * configuration, and then copies the table's renderer properties onto the label.
 */
package com.jidesoft.grid;

/**
 * This is a cell editor for {@code FilterLabel}.
 */
class FilterRowEditor extends HeaderCellEditor {
    final FilterableTable table;

    FilterRowEditor(FilterableTable table) {
        super();
        this.table = table;
    }

    @Override
    protected void configureEditorComponent(FilterLabel label) {
        label.applyComponentOrientation(table.getComponentOrientation());
        super.configureEditorComponent(label);
        table.applyRendererProperties(label);
    }
}
