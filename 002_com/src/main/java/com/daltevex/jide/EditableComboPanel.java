/*
 * Wraps a JIDE font combo box in a panel with an overlay layout and exposes it through
 * ValueComponent. The constructor creates and adds the font box. Value, editability and
 * action-listener calls are then forwarded to it, so getValue returns whatever the font box
 * reports as selected and listeners receive its action events.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.FontComboBox;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * Combo box in an overlay layout, backed by a JIDE font combo box.
 */
public class EditableComboPanel extends JPanel implements ValueComponent {
    private FontComboBox editableComboBox;
    private JComboBox swingComboBox;

    public EditableComboPanel() {
        setLayout(new OverlayLayout(this));

        editableComboBox = new FontComboBox();
        if (editableComboBox != null) {
            add(editableComboBox);
        } else {
            add(swingComboBox);
        }
    }

    /**
     * Turning editability on lets the user type into the font box's editor instead of only
     * choosing from its list.
     */
    public void setEditable(boolean editable) {
        if (editableComboBox != null) {
            editableComboBox.setEditable(editable);
        } else {
            swingComboBox.setEditable(editable);
        }
    }

    public Object getValue() {
        if (editableComboBox != null) {
            return editableComboBox.getSelectedItem();
        } else {
            return swingComboBox.getSelectedItem();
        }
    }

    public void setValue(Object value) {
        if (editableComboBox != null) {
            editableComboBox.setSelectedItem(value);
        } else {
            swingComboBox.setSelectedItem(value);
        }
    }

    public void addActionListener(ActionListener listener) {
        if (editableComboBox != null) {
            editableComboBox.addActionListener(listener);
        } else {
            swingComboBox.addActionListener(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        if (editableComboBox != null) {
            editableComboBox.removeActionListener(listener);
        } else {
            swingComboBox.removeActionListener(listener);
        }
    }

    // Allows the panel to shrink horizontally.
    @Override
    public Dimension getMinimumSize() {
        // Reporting width 0 lets an enclosing layout make the panel narrower than the font box's
        // own minimum; the height stays as computed by the superclass.
        final Dimension minimumSize = super.getMinimumSize();
        minimumSize.width = 0;
        return minimumSize;
    }
}
