/*
 * Watches property changes on a ListComboBox and, only for the model, border and
 * prototypeDisplayValue properties, sets the combo box's R field to true and then revalidates and
 * repaints it.
 */
package com.jidesoft.combobox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayoutPropertyListener implements PropertyChangeListener {
    final ListComboBox comboBox;

    LayoutPropertyListener(ListComboBox listcombobox) {
        comboBox = listcombobox;
    }

    public void propertyChange(PropertyChangeEvent propertychangeevent) {
        String s = propertychangeevent.getPropertyName();
        // Any other property name is ignored.
        if ("model".equals(s) || "border".equals(s) || "prototypeDisplayValue".equals(s)) {
            comboBox.R = true;
            comboBox.revalidate();
            comboBox.repaint();
        }
    }
}
