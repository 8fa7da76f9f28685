/*
 * List renderer for Integer items: non-zero values are formatted by the field model's
 * PivotProcessor for the pivot's locale, 0 shows the localized default grand-total label, and
 * every other item renders normally.
 */
package com.jidesoft.pivot;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class GrandTotalDefaultRenderer extends DefaultListCellRenderer {

    final PivotComponent model;

    GrandTotalDefaultRenderer(PivotComponent model) {
        this.model = model;
    }

    @Override
    public Component getListCellRendererComponent(JList jList, Object object, int i, boolean b, boolean b1) {
        if (object instanceof Integer) {
            PivotProcessor processor = this.model.fieldModel.getProcessor();
            // For example, 3 shows processor.format(locale, 3), while 0 shows the
            // "FieldSettings.defaultGrandTotalType" text.
            if (((Integer) object).intValue() != 0) {
                // render a value
                return super.getListCellRendererComponent(jList, processor.format(this.model.pivot.getLocale(), ((Integer) object).intValue()), i, b, b1);
            } else {
                // default
                return super.getListCellRendererComponent(jList, this.model.pivot.getString("FieldSettings.defaultGrandTotalType"), i, b, b1);
            }
        } else {
            // let the default renderer render
            return super.getListCellRendererComponent(jList, object, i, b, b1);
        }
    }
}
