package com.jidesoft.combobox;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * TransparentTextField is a text field that makes its background transparent.
 */
public class TransparentTextField extends JTextField implements KeyBindingProcessor {

    public TransparentTextField() {
        super();
        // Both the Swing opaque flag and the client property below are cleared, so a look and feel
        // that reads the property also leaves the background unpainted.
        setOpaque(false);
        putClientProperty("Synthetica.opaque", false);
    }

    @Override
    public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Key bindings are only processed while the field is visible and has a width, so that
        // characters such as '\n' otherwise reach the parent component.
        boolean visible = isVisible();
        if (ComboPopupPanel.invalidState) {
            return visible;
        }
        // A zero-width field, such as one shrunk away by the layout, declines every binding, just
        // as a hidden one does.
        return visible && getSize().width > 0 && super.processKeyBinding(ks, e, condition, pressed);
    }
}
