/*
 * Adapts a container of HeaderColumn components to the Searchable search API, so a search walks
 * the container's children by index. Each element's text is its column's field-model title.
 * Selecting a match goes through HeaderModel.selectField and then scrolls that column into view.
 * Children that are not HeaderColumn still count toward the element total, but they yield empty
 * text and ignore selection.
 */
package com.jidesoft.pivot;

import com.jidesoft.swing.Searchable;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

class PivotComponentSelectionModel extends Searchable {
    final HeaderModel pivot;

    public PivotComponentSelectionModel(HeaderModel pivot, JComponent component) {
        super(component);
        this.pivot = pivot;
    }

    @Override
    protected int getSelectedIndex() {
        // Returns the index of the first selected HeaderColumn, or -1 when none is selected.
        for (int i = 0; i < getElementCount(); i++) {
            Component c = ((Container) getComponent()).getComponent(i);
            if ((c instanceof HeaderColumn) && ((HeaderColumn) c).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void setSelectedIndex(int index, boolean selected) {
        Component c = ((Container) getComponent()).getComponent(index);
        if (!(c instanceof HeaderColumn)) {
            return;
        }

        HeaderColumn fc = (HeaderColumn) c;
        pivot.selectField(fc);
        fc.scrollRectToVisible(fc.getBounds());
    }

    @Override
    protected int getElementCount() {
        return ((Container) getComponent()).getComponentCount();
    }

    @Override
    protected Object getElementAt(int index) {
        Component c = ((Container) getComponent()).getComponent(index);
        if (!(c instanceof HeaderColumn)) {
            // Non-column children give empty text so that element indexes still line up with
            // getComponent(i).
            return "";
        }
        HeaderColumn fc = (HeaderColumn) c;
        return fc.getFieldModel().getTitle();
    }

    @Override
    protected String convertElementToString(Object element) {
        return element.toString();
    }
}
