/*
 * Wraps a JIDE colour combo box in a panel with an overlay layout and exposes it through
 * ValueComponent. The constructor creates and adds the colour box. Later value, editability and
 * action-listener calls are forwarded to it, so callers see the colour box's own selection and
 * action events.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.ColorExComboBox;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * Combo box in an overlay layout, backed by a JIDE colour combo box.
 */
public class ComboBoxPanel extends JPanel implements ValueComponent {
    private ColorExComboBox richComboBox;
    private JComboBox swingComboBox;

    public ComboBoxPanel() {
        setLayout(new OverlayLayout(this));

        // The colour box is created once here, and every later method reads this field to decide
        // where to forward the call.
        richComboBox = new ColorExComboBox();
        if (richComboBox != null) {
            add(richComboBox);
        } else {
            add(swingComboBox);
        }
    }

    public void setEditable(boolean editable) {
        if (richComboBox != null) {
            richComboBox.setEditable(editable);
        } else {
            swingComboBox.setEditable(editable);
        }
    }

    public Object getValue() {
        if (richComboBox != null) {
            return richComboBox.getSelectedItem();
        } else {
            return swingComboBox.getSelectedItem();
        }
    }

    public void setValue(Object value) {
        if (richComboBox != null) {
            richComboBox.setSelectedItem(value);
        } else {
            swingComboBox.setSelectedItem(value);
        }
    }

    public void addActionListener(ActionListener listener) {
        if (richComboBox != null) {
            richComboBox.addActionListener(listener);
        } else {
            swingComboBox.addActionListener(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        if (richComboBox != null) {
            richComboBox.removeActionListener(listener);
        } else {
            swingComboBox.removeActionListener(listener);
        }
    }

    // Allows the panel to shrink horizontally.
    @Override
    public Dimension getMinimumSize() {
        // Width 0 lets a surrounding layout squeeze the panel narrower than the colour box's own
        // minimum, while the height computed by the superclass is kept.
        final Dimension minimumSize = super.getMinimumSize();
        minimumSize.width = 0;
        return minimumSize;
    }
}
