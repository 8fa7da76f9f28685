/*
 * Wraps a JIDE multi-select list combo box in an overlay-layout panel and exposes it through
 * ValueComponent plus list-style setters. The box is always a ResettableMultiSelectComboBox. The
 * flag given to the constructor decides whether its popup chooser gains a Reset button that clears
 * the list selection. Callers set a model and renderer, then read either the single value or all
 * selected values.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.MultiSelectListComboBox;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.OverlayLayout;

/**
 * Combo box in an overlay layout, backed by a JIDE multi-select list combo box.
 */
public class MultiSelectComboPanel extends JPanel implements ValueComponent {
    private MultiSelectListComboBox multiSelectComboBox;
    private JComboBox swingComboBox;

    /**
     * Defaults to a box without the Reset button.
     */
    public MultiSelectComboPanel() {
        this(false);
    }

    public MultiSelectComboPanel(boolean resettable) {
        setLayout(new OverlayLayout(this));

        // The resettable flag is fixed at construction, and this panel offers no way to change it
        // later.
        multiSelectComboBox = new ResettableMultiSelectComboBox(resettable);
        if (multiSelectComboBox != null) {
            add(multiSelectComboBox);
        } else {
            add(swingComboBox);
        }
    }

    public void setRenderer(ListCellRenderer listCellRenderer) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setRenderer(listCellRenderer);
        } else {
            swingComboBox.setRenderer(listCellRenderer);
        }
    }

    /**
     * Shows or hides the box's drop-down button, which is how the popup is reached.
     */
    public void setPopupEnabled(boolean b) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setButtonVisible(b);
        }
    }

    public void setEditable(boolean editable) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setEditable(editable);
        } else {
            swingComboBox.setEditable(editable);
        }
    }

    public Object getValue() {
        if (multiSelectComboBox != null) {
            return multiSelectComboBox.getSelectedItem();
        } else {
            return swingComboBox.getSelectedItem();
        }
    }

    /**
     * Returns every checked item from the box, whereas getValue returns what the box reports as
     * its single selected item.
     */
    public Object[] getSelectedValues() {
        if (multiSelectComboBox != null) {
            return multiSelectComboBox.getSelectedObjects();
        } else {
            return swingComboBox.getSelectedObjects();
        }
    }

    public void setModel(ComboBoxModel comboBoxModel) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setModel(comboBoxModel);
        } else {
            swingComboBox.setModel(comboBoxModel);
        }
    }

    /**
     * The prototype value is used to size the box instead of measuring the model's items.
     */
    public void setPrototypeDisplayValue(Object object) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setPrototypeDisplayValue(object);
        } else {
            swingComboBox.setPrototypeDisplayValue(object);
        }
    }

    /**
     * Like setCheckBoxesVisible and setPopupEnabled, this acts only on the JIDE box and has no
     * plain Swing branch.
     */
    public void setSelectedIndex(int i) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setSelectedIndex(i);
        }
    }

    public void setCheckBoxesVisible(boolean b) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setCheckBoxesVisible(b);
        }
    }

    public void setValue(Object value) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.setSelectedItem(value);
        } else {
            swingComboBox.setSelectedItem(value);
        }
    }

    public void addActionListener(ActionListener listener) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.addActionListener(listener);
        } else {
            swingComboBox.addActionListener(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        if (multiSelectComboBox != null) {
            multiSelectComboBox.removeActionListener(listener);
        } else {
            swingComboBox.removeActionListener(listener);
        }
    }

    // Allows the panel to shrink horizontally.
    @Override
    public Dimension getMinimumSize() {
        // Width 0 lets an enclosing layout shrink the panel horizontally; the height comes from
        // the superclass.
        final Dimension minimumSize = super.getMinimumSize();
        minimumSize.width = 0;
        return minimumSize;
    }
}
