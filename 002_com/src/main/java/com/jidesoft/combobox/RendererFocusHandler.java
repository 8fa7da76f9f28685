/*
 * Repaints the combo box each time it gains or loses focus, so the list editor redraws with or
 * without its focused colors.
 */
package com.jidesoft.combobox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class RendererFocusHandler implements FocusListener {

    final ListEditorModel renderer;
    final AbstractEditorComboBox comboBox;

    RendererFocusHandler(ListEditorModel model, AbstractEditorComboBox comboBox) {
        renderer = model;
        this.comboBox = comboBox;
    }

    public void focusLost(FocusEvent e) {
        renderer.comboBox2.repaint();
    }

    public void focusGained(FocusEvent e) {
        renderer.comboBox2.repaint();
    }

}
