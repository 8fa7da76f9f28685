package com.jidesoft.combobox;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A {@link com.jidesoft.combobox.ListEditorModel} for a {@link com.jidesoft.combobox.BaseComboBox} that opens the
 * popup from the keyboard and formats items through the combo box.
 */
class PopupKeyBindings extends ListEditorModel {

    /**
     * The combo box whose popup this opens and whose item formatting is reused; PopupToggleAction
     * reads it directly.
     */
    final BaseComboBox owner;

    PopupKeyBindings(BaseComboBox owner, Class cls) {
        super(owner, cls);
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void installKeyBindings(JComponent ui) {
        // One shared action serves all three keys, so F4, Down and Alt+Down behave alike, and they
        // fire only while the given component has focus.
        Action action = new PopupToggleAction(this);
        ui.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), JComponent.WHEN_FOCUSED);
        ui.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_FOCUSED);
        ui.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), JComponent.WHEN_FOCUSED);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String formatItem(Object value) {
        // Delegated so the editor shows items exactly as the combo box formats them.
        return owner.formatItem(value);
    }

}
