/*
 * Read-only list model over a PivotProcessor: its size is the processor's count, and each element
 * is the processor's text for that index, formatted in the pivot's current locale on every
 * request.
 */
package com.jidesoft.pivot;

import javax.swing.AbstractListModel;

class LocalizedListModel extends AbstractListModel{

    final PivotComponent model;
    final PivotProcessor source;

    LocalizedListModel(PivotComponent model, PivotProcessor source) {
        this.model = model;
        this.source = source;
    }

    public int getSize() {
        return source.getCount();
    }

    public Object getElementAt(int index) {
        return source.format(this.model.pivot.getLocale(), index);
    }
}
