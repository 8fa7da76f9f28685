/*
 * Computes the popup's preferred size by measuring every model item's text in the combo's sizing
 * text field, keeping the widest width and tallest height, and caches that size on the combo. A
 * popup prototype value or an empty model defers to the superclass size.
 */
package com.jidesoft.combobox;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A popup for ListComboBox that sizes itself to fit the widest item.
 */
public class ListComboBoxPopup2 extends ListEditorModel {
    final ListComboBox combo;

    public ListComboBoxPopup2(ListComboBox comboBox, Class dataType) {
        combo = comboBox;
        super(comboBox, dataType);
    }

    @Override
    protected void installKeyBindings(JComponent popup) {
        super.installKeyBindings(popup);
        combo.registerKeyBindings(this, combo);
    }

    @Override
    public Dimension getPreferredSize() {
        if (combo.getPopupPrototypeValue() != null) {
            return super.getPreferredSize();
        }
        // the cached size is reused unless it has been invalidated
        if (!combo.autoCloseOnSelect && combo.popupSize != null) {
            return combo.popupSize;
        }
        Dimension dim = new Dimension(0, 0);
        ComboBoxModel model = combo.getListModel();
        int nElements = model.getSize();
        JTextField renderer = combo.getSizingTextField();
        renderer.setFont(combo.getFont());
        if (nElements <= 0) {
            return super.getPreferredSize();
        }
        // Each item is converted to its display text and measured; e.g. widths of 40, 95 and 60
        // give 95.
        for (int i = 0; i < nElements; i++) {
            String val = convertElementToString(model.getElementAt(i));
            renderer.setText(val);
            dim.width = Math.max(dim.width, renderer.getPreferredSize().width);
            dim.height = Math.max(dim.height, renderer.getPreferredSize().height);
        }
        // The cached size still includes the field's insets; clearing autoCloseOnSelect marks the
        // cache valid, so later calls return it directly.
        combo.popupSize = new Dimension(dim.width, dim.height);
        combo.autoCloseOnSelect = false;

        Insets insets = renderer.getInsets();
        if (combo.isInsetsIncluded()) {
            return dim;
        }
        // Without insets, a 95 by 20 measurement with insets of 2 on each side becomes 91 by 16.
        dim.width -= (insets.left + insets.right);
        dim.height -= (insets.top + insets.bottom);
        return dim;
    }
}
