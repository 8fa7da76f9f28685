/*
 * Reacts to property changes on a ListComboBox: with dh.l false, a change of model, border or
 * prototypeDisplayValue sets the combo box's o flag and then revalidates and repaints it, while
 * any other property name returns before either call.
 */
package com.jidesoft.combobox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ComboBoxRevalidateListener implements PropertyChangeListener {
    final ListComboBox comboBox;

    ComboBoxRevalidateListener(ListComboBox comboBox) {
        this.comboBox = comboBox;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (!dh.l) {
            if ("model".equals(name)) {
                comboBox.o = true;
            }
            else if ("border".equals(name)) {
                comboBox.o = true;
            }
            else if ("prototypeDisplayValue".equals(name)) {
                comboBox.o = true;
            }
            else {
                return;
            }
        }
        comboBox.revalidate();
        comboBox.repaint();
    }
}
