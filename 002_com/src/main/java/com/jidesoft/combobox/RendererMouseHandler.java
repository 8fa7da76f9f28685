package com.jidesoft.combobox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Makes a press on the painted value act like a press on the combo box: it requests focus and runs
 * the combo box action.
 */
class RendererMouseHandler extends MouseAdapter {

    final ListEditorModel renderer;
    final AbstractEditorComboBox comboBox;

    RendererMouseHandler(ListEditorModel model, AbstractEditorComboBox comboBox) {
        renderer = model;
        this.comboBox = comboBox;
    }

    /**
     * On a left click on an enabled combo box, requests the focus and triggers the combo box action.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        boolean enabled = renderer.comboBox2.isEnabled();
        if (!ComboPopupPanel.invalidState) {
            if (!enabled) {
                return;
            }
            // Only the left button goes on, and only on an enabled combo box.
            enabled = SwingUtilities.isLeftMouseButton(e);
        }
        if (!enabled) {
            return;
        }
        renderer.comboBox2.requestFocus();
        renderer.comboBox2.actionPerformed(null);
    }

}
