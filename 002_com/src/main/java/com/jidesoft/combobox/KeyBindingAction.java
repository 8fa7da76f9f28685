/*
 * Forwards a key stroke to the key bindings of comboBox.p, then of comboBox.aa(). This happens
 * only when comboBox.I() is true and aa() is non-null. For each component, the WHEN_FOCUSED input
 * map is searched before the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map. The first Action found runs,
 * with the binding key as its command.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Forwards a key stroke to the key bindings of the combo box's components while the popup is showing.
 */
public class KeyBindingAction extends DelegateAction {
    final a comboBox;

    protected KeyStroke keyStroke;

    public KeyBindingAction(a comboBox, KeyStroke keyStroke) {
        this.comboBox = comboBox;
        this.keyStroke = keyStroke;
    }

    @Override
    public boolean delegateActionPerformed(ActionEvent e) {
        if (comboBox.I() && (comboBox.aa() != null)) {
            Object value = comboBox.p.getInputMap().get(keyStroke);
            if (value == null) {
                value = comboBox.p.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(keyStroke);
            }
            if (value != null) {
                Object target = comboBox.p.getActionMap().get(value);
                // A key whose ActionMap entry is missing, or is not an Action, falls through to
                // the next component.
                if (target instanceof Action) {
                    ((Action)target).actionPerformed(new ActionEvent(comboBox.p, 0, value + ""));
                    return true;
                }
            }
            // Reached only when comboBox.p has no usable Action for the stroke.
            value = comboBox.aa().getInputMap().get(keyStroke);

            if (value == null) {
                value = comboBox.aa().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(keyStroke);
            }

            if (value != null) {
                Object target = comboBox.aa().getActionMap().get(value);
                if (target instanceof Action) {
                    ((Action)target).actionPerformed(new ActionEvent(comboBox.aa(), 0, value + ""));
                    return true;
                }
            }
        }
        // False means not performed: either the guard failed or neither component had an Action
        // bound to the stroke.
        return false;
    }
}
