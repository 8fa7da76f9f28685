package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.EditorComboBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Forwards focus events to another listener. A focus lost event is only
 * forwarded when the combo box accepts it.
 *
 * @see javax.swing.ComboBoxEditor
 * @see com.jidesoft.plaf.basic.ExComboBoxEditor
 */
public class ExComboBoxFocusListener implements FocusListener {
    /**
     * Listener that receives the forwarded events.
     */
    protected FocusListener _focusListener;
    protected EditorComboBox _comboBox;


    public ExComboBoxFocusListener(EditorComboBox comboBox, FocusListener focusListener) {
        _comboBox = comboBox;
        _focusListener = focusListener;
    }

    public void focusGained(FocusEvent e) {
        _focusListener.focusGained(e);
    }

    /**
     * The combo box decides per event whether a focus loss reaches the wrapped listener; focus
     * gains always pass through.
     */
    public void focusLost(FocusEvent e) {
        if (_comboBox.shouldForwardFocusLost(e))
            _focusListener.focusLost(e);
    }
}
