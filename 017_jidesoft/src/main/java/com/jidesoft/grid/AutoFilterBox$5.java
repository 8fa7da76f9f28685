/*
 * Handles selection in the multi-select value list, where the selected item is expected to be an
 * array of checked values that becomes a MultipleValuesFilter on the owning AutoFilterBox's
 * column. Null or non-array items are ignored. Checking only the combo model's first entry clears
 * the column's filter instead.
 */
package com.jidesoft.grid;

import com.jidesoft.grouper.ObjectGrouper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Array;

import javax.swing.DefaultComboBoxModel;

class AutoFilterBox$5 implements ItemListener {

    final DefaultComboBoxModel comboBoxModel;
    final int columnIndex;
    final ObjectGrouper objectGrouper;
    final AutoFilterBox this$0;

    AutoFilterBox$5(AutoFilterBox autofilterbox, DefaultComboBoxModel defaultcomboboxmodel, int column, ObjectGrouper objectgrouper) {
        this.this$0 = autofilterbox;
        comboBoxModel = defaultcomboboxmodel;
        columnIndex = column;
        objectGrouper = objectgrouper;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            Object obj = e.getItem();

            //
            // Handles infrastructure responsibilities for multiple
            // selection.
            Object values[] = null;
            if (obj != null && obj.getClass().isArray()) {
                // Copying element by element through reflection turns object and primitive arrays
                // alike into an Object[], with primitives boxed by Array.get.
                values = new Object[Array.getLength(obj)];
                for (int i = 0; i < values.length; i++) {
                    values[i] = Array.get(obj, i);
                }
            }
            if (values == null) {
                return;
            }

            //
            // Create a filter for the multiple values.
            if (values.length == 1 && comboBoxModel.getIndexOf(values[0]) == 0) {
                // For example, checking only entry 0 gives values.length 1 and getIndexOf 0, so
                // null is applied with the extra true argument and the method returns before any
                // MultipleValuesFilter is built.
                this$0.applyFilter(null, columnIndex, true);
                this$0.hidePopup();
                this$0.updateFilterIndicator(this$0._filterModel);

                return;
            }

            // If entry 0 is checked together with other entries, it is kept here as one of the
            // filter values.
            MultipleValuesFilter mvf = new MultipleValuesFilter(values);
            if (objectGrouper != null) {
                mvf.setObjectGrouper(objectGrouper);
            }
            this$0.applyFilter(mvf, columnIndex);
            this$0.hidePopup();
            this$0.updateFilterIndicator(this$0._filterModel);
        }
    }
}
