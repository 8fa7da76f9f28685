/*
 * Single-selection counterpart of the check-box chooser: createList builds a plain list from the
 * combo model with the box's locale, searching and a renderer, then selects the entry matching the
 * column's current filter. Only the first filter of the column is consulted: a SingleValueFilter
 * selects its value, a DynamicTableFilter selects itself, and no filter selects index 0.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grouper.ObjectGrouper;
import com.jidesoft.swing.ListSearchable;
import com.jidesoft.swing.SearchableUtils;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

class AutoFilterBox$8 extends ListChooserPanel {

    final TableModel tableModel;
    final int columnIndex;
    final ObjectGrouper objectGrouper;
    final AutoFilterBox this$0;

    AutoFilterBox$8(AutoFilterBox autofilterbox, ComboBoxModel comboboxmodel, Class type, TableModel tablemodel, int column, ObjectGrouper objectgrouper) {
        super(comboboxmodel, type);
        this.this$0 = autofilterbox;
        tableModel = tablemodel;
        columnIndex = column;
        objectGrouper = objectgrouper;
    }

    @Override
    protected JList createList(ComboBoxModel comboboxmodel) {
        JList jList = super.createList(comboboxmodel);
        jList.setLocale(this$0.getLocale());
        SearchableUtils.installSearchable(jList);

        //
        // Gets the converter context, if any, used by the table.
        ConverterContext context = null;
        if (tableModel instanceof ContextSensitiveTableModel) {
            // A context-sensitive model is asked for the converter context at row 0; other models
            // leave it null.
            context = ((ContextSensitiveTableModel)tableModel).getConverterContextAt(0, columnIndex);
        }

        final i renderer;

        //
        // Sets the list cell renderer.
        ListCellRenderer listRenderer = this$0.getListCellRenderer();
        // A renderer set on the box takes priority, and then no extra ListSearchable is created
        // here.
        if (listRenderer != null) {
            setRenderer(listRenderer);
        } else {
            // Creates a renderer for the grouper's type if any, otherwise for the column class.
            renderer = new i(objectGrouper != null ? objectGrouper.getType() : tableModel.getColumnClass(columnIndex), objectGrouper != null ? objectGrouper.getConverterContext() : context);

            // Installs renderer.
            setRenderer(renderer);

            // Installs the Searchable.
            new ListSearchable(jList) {
                @Override
                protected String convertElementToString(Object obj) {
                    return renderer.convertElementToString(jList.getLocale(), obj);
                }
            };
        }

        com.jidesoft.filter.Filter[] filters = this$0._filterModel.getFilters(columnIndex);
        // An empty filter array selects the first entry and returns early, skipping the lookups
        // below.
        if (filters.length == 0) {
            jList.setSelectedIndex(0);
            return jList;
        }

        if (filters[0] instanceof SingleValueFilter) {
            SingleValueFilter filter = (SingleValueFilter)filters[0];
            // The grouper is set before the value is read, even when null; setSelectedValue with
            // true scrolls the match into view, and a value not in the list changes nothing.
            filter.setObjectGrouper(objectGrouper);
            jList.setSelectedValue(filter.getValue(), true);
        } else if (filters[0] instanceof DynamicTableFilter) {
            // The filter object itself is looked up, so it is found only when the list holds that
            // instance or one equal to it; any other filter type selects nothing.
            jList.setSelectedValue(filters[0], true);
        }
        return jList;
    }
}
