/*
 * Keeps the octet fields in step with the panel's enabled, editable and subnet-mask properties;
 * the first two are copied onto every field and then the panel restyles itself.
 */
package com.jidesoft.numeric;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;

class PropertyChangeHandler implements PropertyChangeListener {

    final NumberField panel;

    PropertyChangeHandler(NumberField panel) {
        this.panel = panel;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("enabled".equals(evt.getPropertyName())) {
            // A null or non-Boolean new value counts as false.
            boolean enable = Boolean.TRUE.equals(evt.getNewValue());
            for (JTextField field : panel.fields) {
                field.setEnabled(enable);
            }
            // updateUI takes colours and border from a scratch field built with the panel's
            // current state.
            panel.updateUI();
        } else if ("editable".equals(evt.getPropertyName())) {
            boolean enable = Boolean.TRUE.equals(evt.getNewValue());
            for (JTextField field : panel.fields) {
                field.setEditable(enable);
            }
            panel.updateUI();
        } else if (panel.subnetMaskProperty.equals(evt.getPropertyName())) {
            // The new value must be an int array of at most four entries, each read as a minimum
            // for its octet.
            int[] oldValues = (int[]) evt.getNewValue();
            int[] newValues = panel.getSubnetValues();
            for (int i = 0; i < oldValues.length; i++) {
                // For example, a minimum of 255 with field 0 reading 128 rewrites that field as
                // "255"; higher values stay.
                if (newValues[i] < oldValues[i]) {
                    panel.fields[i].setText(oldValues[i] + "");
                }
            }
        }
    }
}
