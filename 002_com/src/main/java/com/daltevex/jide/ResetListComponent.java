package com.daltevex.jide;

import com.jidesoft.b.j;
import com.jidesoft.combobox.cT;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;

class ResetListComponent extends cT {
    final ResettableMultiSelectComboBox owner;

    ResetListComponent(ResettableMultiSelectComboBox owner, ComboBoxModel model, Class elementClass, j uiDelegate, Action selectAllAction, Action clearSelectionAction) {
        super(model, elementClass, uiDelegate, selectAllAction, clearSelectionAction);
        // Keeps the combo box so that list setup can also be reported back to it.
        this.owner = owner;
    }

    @Override
    protected void a(JList list) {
        // The superclass setup runs first, then the list is forwarded to the owning combo box.
        super.a(list);
        owner.a(list);
    }

    @Override
    public Component a(int index) {
        // Assumes the superclass returns a JComponent; otherwise this throws ClassCastException.
        JComponent component = (JComponent) super.a(index);
        // Builds a new button each time this method is called, and adds it to the component the
        // superclass returned.
        final JButton button = new JButton("Reset");
        button.addActionListener(new ResetButtonListener(this));
        component.add(button);
        return component;
    }
}
