/*
 * Wraps a JIDE list combo box, built on an empty DefaultComboBoxModel, in an overlay-layout panel
 * and exposes list-style operations on it. Callers fill it with addItem or replace the model with
 * setModel, then select by index or by value. Renderer, editability, the popup button, and item
 * and action listeners are all forwarded to the same box. The model installed at construction is
 * what makes addItem's cast hold, so calling setModel before addItem matters when the new model is
 * not mutable.
 */
package com.daltevex.jide;

import com.jidesoft.combobox.ListComboBox;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.MutableComboBoxModel;
import javax.swing.OverlayLayout;

/**
 * Combo box in an overlay layout, backed by a JIDE list combo box.
 */
public class ListComboPanel extends JPanel implements ValueComponent {
    private ListComboBox listComboBox;
    private JComboBox swingComboBox;

    public ListComboPanel() {
        setLayout(new OverlayLayout(this));

        // DefaultComboBoxModel implements MutableComboBoxModel, and addItem relies on that.
        listComboBox = new ListComboBox(new DefaultComboBoxModel());
        if (listComboBox != null) {
            add(listComboBox);
        } else {
            add(swingComboBox);
        }
    }

    public void setRenderer(ListCellRenderer listCellRenderer) {
        if (listComboBox != null) {
            listComboBox.setRenderer(listCellRenderer);
        } else {
            swingComboBox.setRenderer(listCellRenderer);
        }
    }

    /**
     * Shows or hides the box's drop-down button; the plain Swing branch has no counterpart, so
     * nothing happens there.
     */
    public void setPopupEnabled(boolean b) {
        if (listComboBox != null) {
            listComboBox.setButtonVisible(b);
        }
    }

    public void setEditable(boolean editable) {
        if (listComboBox != null) {
            listComboBox.setEditable(editable);
        } else {
            swingComboBox.setEditable(editable);
        }
    }

    public void addItemListener(ItemListener listener) {
        if (listComboBox != null) {
            listComboBox.addItemListener(listener);
        } else {
            swingComboBox.addItemListener(listener);
        }
    }

    public void removeItemListener(ItemListener listener) {
        if (listComboBox != null) {
            listComboBox.removeItemListener(listener);
        } else {
            swingComboBox.removeItemListener(listener);
        }
    }

    public Object getValue() {
        if (listComboBox != null) {
            return listComboBox.getSelectedItem();
        } else {
            return swingComboBox.getSelectedItem();
        }
    }

    public void setModel(ComboBoxModel comboBoxModel) {
        if (listComboBox != null) {
            listComboBox.setModel(comboBoxModel);
        } else {
            swingComboBox.setModel(comboBoxModel);
        }
    }

    public ComboBoxModel getModel() {
        if (listComboBox != null) {
            return listComboBox.getModel();
        } else {
            return swingComboBox.getModel();
        }
    }

    /**
     * Appends directly to the model, so a model installed through setModel that is not a
     * MutableComboBoxModel makes this throw ClassCastException.
     */
    public void addItem(Object object) {
        if (listComboBox != null) {
            ((MutableComboBoxModel) listComboBox.getModel()).addElement(object);
        } else {
            swingComboBox.addItem(object);
        }
    }

    /**
     * Looks up the element in the model and selects it by value. With a DefaultComboBoxModel, an
     * index outside 0..size-1 yields null, which is then passed on as the selected item.
     */
    public void setSelectedIndex(int i) {
        if (listComboBox != null) {
            listComboBox.setSelectedItem(listComboBox.getModel().getElementAt(i));
        } else {
            swingComboBox.setSelectedIndex(i);
        }
    }

    public void setValue(Object value) {
        if (listComboBox != null) {
            listComboBox.setSelectedItem(value);
        } else {
            swingComboBox.setSelectedItem(value);
        }
    }

    public void addActionListener(ActionListener listener) {
        if (listComboBox != null) {
            listComboBox.addActionListener(listener);
        } else {
            swingComboBox.addActionListener(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        if (listComboBox != null) {
            listComboBox.removeActionListener(listener);
        } else {
            swingComboBox.removeActionListener(listener);
        }
    }

    // Allows the panel to shrink horizontally.
    @Override
    public Dimension getMinimumSize() {
        // Width 0 lets the panel be squeezed horizontally; the height comes from the superclass.
        final Dimension minimumSize = super.getMinimumSize();
        minimumSize.width = 0;
        return minimumSize;
    }
}
