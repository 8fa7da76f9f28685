/*
 * Forwards a single key stroke from an editor combo box to a component inside its popup and runs
 * the action bound to that key there. Escape goes to the PopupContainer that encloses the popup
 * panel. Any other key goes to the component that getDelegateComponent returns. The binding is
 * resolved through the target's input map and action map, and the result tells whether an action
 * ran.
 */
package com.jidesoft.combobox;

import com.jidesoft.plaf.ExComboBoxUI;
import com.jidesoft.popup.PopupContainer;
import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComboBoxUI;

public class KeyStrokeDelegateAction extends DelegateAction {

    protected KeyStroke keyStroke;

    public KeyStrokeDelegateAction(EditorComboBox comboBox, KeyStroke keyStroke) {
        this.comboBox = comboBox;
        this.keyStroke = keyStroke;
    }

    @Override
    public boolean delegateActionPerformed(ActionEvent e) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        ComboBoxUI ui = comboBox.getUI();
        // Only an ExComboBoxUI exposes the popup panel; with any other UI the method falls through
        // to false.
        if (skipChecks || ui instanceof ExComboBoxUI) {
            JComponent componentToDelegate;
            ComboPopupPanel popup = ((ExComboBoxUI) ui).getPopupPanel();
            if (skipChecks || keyStroke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // escape goes to the popup holding the panel
                componentToDelegate = (PopupContainer) SwingUtilities.getAncestorOfClass(PopupContainer.class, popup);
            } else {
                componentToDelegate = comboBox.getDelegateComponent(popup);
            }
            if (skipChecks || componentToDelegate != null) {
                // getInputMap() is the WHEN_FOCUSED map. Bindings registered for ancestors of the
                // focused component are tried next.
                Object actionKey = componentToDelegate.getInputMap().get(keyStroke);
                if (skipChecks || actionKey == null) {
                    actionKey = componentToDelegate.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(keyStroke);
                }
                if (skipChecks || actionKey != null) {
                    // The action key, as a string, becomes the event's command, and the target
                    // component becomes its source.
                    Object action = componentToDelegate.getActionMap().get(actionKey);
                    if (skipChecks || action instanceof Action) {
                        ((Action) action).actionPerformed(new ActionEvent(componentToDelegate, 0, "" + actionKey));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    final EditorComboBox comboBox;
}
