/*
 * Chooser panel for the resettable multi-select box. It lets the box configure the popup list and
 * adds a Reset button after the panel's standard buttons.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.jidesoft.converter.ConverterContext;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;

class ResetListComponent extends MultiSelectListChooserPanel {
    final ResettableMultiSelectComboBox owner;

    ResetListComponent(ResettableMultiSelectComboBox owner, ComboBoxModel model, Class elementClass, ConverterContext converterContext, Action okAction, Action cancelAction) {
        super(model, elementClass, converterContext, okAction, cancelAction);
        this.owner = owner;
    }

    @Override
    protected void setupList(JList list) {
        // The superclass setup runs first, so the box's setupList can adjust the list after the
        // panel's defaults are applied.
        super.setupList(list);
        owner.setupList(list);
    }

    @Override
    protected JComponent createButtonPanel(int alignment) {
        JComponent component = super.createButtonPanel(alignment);
        // The button clears the selection through ResetButtonListener, which reads the list back
        // from this panel.
        final JButton button = new JButton("Reset");
        button.addActionListener(new ResetButtonListener(this));
        component.add(button);
        return component;
    }
}
