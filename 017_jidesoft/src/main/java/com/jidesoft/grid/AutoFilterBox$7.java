/*
 * Chooser panel with a check-box list for picking several values of one column. createList builds
 * the list from the supplied combo model, applies the box's locale, installs searching and a
 * renderer, then restores the checked entries from the filters the box's filter model holds for
 * that column. With no filters, only the first entry is checked; each MultipleValuesFilter adds
 * its values to the checked set.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grouper.ObjectGrouper;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.ListSearchable;
import com.jidesoft.swing.SearchableUtils;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

class AutoFilterBox$7 extends CheckBoxListChooserPanel {

    final TableModel tableModel;
    final int columnIndex;
    final ObjectGrouper objectGrouper;
    final AutoFilterBox this$0;

    AutoFilterBox$7(AutoFilterBox autofilterbox, ComboBoxModel comboboxmodel, Class type, TableModel tablemodel, int column, ObjectGrouper objectgrouper) {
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
        // here, leaving the one from installSearchable above.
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
                    // Search text is derived through the same object installed as the renderer.
                    return renderer.convertElementToString(jList.getLocale(), obj);
                }
            };
        }

        // The result is used without a null check, so the filter model must return an array,
        // possibly empty.
        com.jidesoft.filter.Filter[] filters = this$0._filterModel.getFilters(columnIndex);
        if (jList instanceof CheckBoxList) {
            ((CheckBoxList)jList).setCheckBoxListSelectionModel(new a());
            ((CheckBoxList)jList).clearCheckBoxListSelection();

            // Selects all in the list by default.
            if (filters.length == 0) {
                ((CheckBoxList) jList).addCheckBoxListSelectedIndex(0);
            }

            // Filters other than MultipleValuesFilter are skipped; the grouper is pushed into each
            // MultipleValuesFilter, even when null, before its values are checked.
            for (com.jidesoft.filter.Filter filter : filters) {
                //
                // Selects the element in the list.
                if (filter instanceof MultipleValuesFilter) {
                    ((MultipleValuesFilter)filter).setObjectGrouper(objectGrouper);
                    ((CheckBoxList)jList).addCheckBoxListSelectedValues(((MultipleValuesFilter)filter).getValues());
                }
            }
        }
        return jList;
    }
}
