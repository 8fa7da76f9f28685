package com.jidesoft.combobox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.grid.ComboBoxShrinkSearchableSupport;
import com.jidesoft.swing.SearchableUtils;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class FilterableComboBoxModelTest {
    @Test
    void shrinksToMatchingItemsAndFollowsTheActualModel() {
        DefaultComboBoxModel<String> actual = new DefaultComboBoxModel<String>(new String[]{"Apple", "banana", "Grape"});
        FilterableComboBoxModel m = new FilterableComboBoxModel(actual);
        m.setFilterText("AP");
        assertEquals(2, m.getSize());
        assertEquals("Grape", m.getElementAt(1));
        assertEquals(2, m.getActualIndexAt(1));
        actual.addElement("apricot");
        assertEquals(3, m.getSize());
        m.setFilterText("");
        assertEquals(4, m.getSize());
    }

    @Test
    void shrinkSupportWrapsEveryNewModel() {
        JComboBox<String> combo = new JComboBox<String>(new String[]{"a", "b"});
        new ComboBoxShrinkSearchableSupport(SearchableUtils.installSearchable(combo));
        assertTrue(combo.getModel() instanceof FilterableComboBoxModel);
        combo.setModel(new DefaultComboBoxModel<String>(new String[]{"c"}));
        assertTrue(combo.getModel() instanceof FilterableComboBoxModel);
    }
}
