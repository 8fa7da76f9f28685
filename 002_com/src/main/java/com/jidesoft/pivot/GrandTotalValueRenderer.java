/*
 * Decorates another ListCellRenderer by turning every Integer item, 0 included, into
 * processor-formatted text for the pivot's locale before delegating.
 */
package com.jidesoft.pivot;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class GrandTotalValueRenderer extends DefaultListCellRenderer {

    final PivotComponent model;
    final ListCellRenderer renderer;

    GrandTotalValueRenderer(PivotComponent model, ListCellRenderer renderer) {
        this.model = model;
        this.renderer = renderer;
    }

    @Override
    public Component getListCellRendererComponent(JList jList, Object object, int i, boolean b, boolean b1) {
        if (object instanceof Integer) {
            // render a value
            PivotProcessor processor = this.model.fieldModel.getProcessor();

            return this.renderer.getListCellRendererComponent(jList, processor.format(this.model.pivot.getLocale(), ((Integer) object).intValue()), i, b, b1);
        }
        // Non-Integer items pass through unchanged; the wrapped renderer supplies the component in
        // every case.
        return this.renderer.getListCellRendererComponent(jList, object, i, b, b1);
    }
}
