/*
 * Filter control for one column that offers the column's distinct non-null values in a
 * multi-select combo with checkboxes. A selection fires ValueListRefreshListener, which copies the
 * chosen values into selectedValues and reapplies the filters. evaluate then flags each value that
 * is not among that selection.
 */
package com.daltevex.application.treemap.controls;

import com.jidesoft.swing.JideBoxLayout;
import com.daltevex.render.Variable;
import com.daltevex.jide.MultiSelectComboPanel;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ValueListFilterPanel extends ValueFilterPanel {


    public ValueListFilterPanel(final FilterPanel listener, final Variable column) {
        final String variableName = column.getName();
        final JLabel columnName = new ValueListLabel(this, variableName);
        columnName.setToolTipText(variableName);
        columnName.setHorizontalAlignment(SwingConstants.CENTER);

        comboModel = new javax.swing.DefaultComboBoxModel();
        comboBox = new MultiSelectComboPanel(true);
        comboBox.setModel(comboModel);
        comboBox.setEditable(false);
        comboBox.setSelectedIndex(0);
        comboBox.setPopupEnabled(true);
        comboBox.setCheckBoxesVisible(true);
        populateItems(comboBox, column);
        comboBox.setValue(null);
        comboBox.addActionListener(new ValueListRefreshListener(this, listener));

        setLayout(new JideBoxLayout(ValueListFilterPanel.this, JideBoxLayout.Y_AXIS));
        add(columnName, "fix");
        add(comboBox, "flexible");
    }


    @Override
    public Boolean evaluate(final Object value) {
        // An empty selection excludes nothing. Otherwise a value is excluded (true) unless it was
        // picked: with {A, B} selected, C gives true and A gives false.
        if (selectedValues.size() > 0 && !selectedValues.contains(value)) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    void populateItems(final MultiSelectComboPanel comboBox, final Variable column) {
        // A TreeSet drops duplicates and sorts by natural order, so the values must be mutually
        // Comparable, or adding one throws ClassCastException.
        final TreeSet values = new TreeSet();
        for (int i = 0; i < column.getIndex(); i++) {
            final Object object = column.getValueAt(i);
            if (object != null) {
                values.add(object);
            }
        }

        for (Object object : values) {
            comboModel.addElement(object);
        }
    }

    private DefaultComboBoxModel comboModel;
    MultiSelectComboPanel comboBox;
    /**
     * Filled only by ValueListRefreshListener; because it is a HashSet, membership tests rely on
     * equals and hashCode.
     */
    Set selectedValues = new HashSet();

}
