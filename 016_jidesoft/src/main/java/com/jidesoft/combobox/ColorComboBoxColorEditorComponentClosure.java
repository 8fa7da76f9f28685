/*
 * Handles mouse presses on the color combo box's editor component. A single left press on an
 * enabled combo box moves focus to the text field when it is showing, or to the combo box
 * otherwise. It then calls the combo box's actionPerformed with null when the box is not editable
 * or hides the color value.
 */
package com.jidesoft.combobox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ColorComboBoxColorEditorComponentClosure extends MouseAdapter {
    final ColorComboBox.ColorEditorComponent editorComponent;
    final ColorComboBox comboBox;

    ColorComboBoxColorEditorComponentClosure(ColorComboBox.ColorEditorComponent editorComponent, ColorComboBox comboBox) {
        this.editorComponent = editorComponent;
        this.comboBox = comboBox;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The second press of a double-click is ignored entirely, so focus is not requested again.
        if (e.getClickCount() == 2) {
            return;
        }
        if (!SwingUtilities.isLeftMouseButton(e) || !comboBox.isEnabled()) {
            return;
        }

        if (editorComponent._textField.isShowing())
            editorComponent._textField.requestFocus();
        else
            comboBox.requestFocus();

        // When the text can be edited and is visible, the press only focuses the field.
        if (!comboBox.isEditable() || !comboBox.isColorValueVisible()) {
            comboBox.actionPerformed(null);
        }
    }
}
