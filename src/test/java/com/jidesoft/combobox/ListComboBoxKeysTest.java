package com.jidesoft.combobox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class ListComboBoxKeysTest {
    private static void press(ListComboBox comboBox, int key) {
        JTextField field = ((ListComboBox.ListEditorComponent) comboBox.getEditor()).getTextField();
        Object name = field.getInputMap().get(KeyStroke.getKeyStroke(key, 0));
        field.getActionMap().get(name).actionPerformed(null);
    }

    @Test
    void keysStepTheSelectionThroughTheList() {
        ListComboBox comboBox = new ListComboBox(new Object[]{"a", "b", "c", "d"});
        comboBox.setSelectedItem("a");
        press(comboBox, KeyEvent.VK_DOWN);
        assertEquals("b", comboBox.getSelectedItem());
        press(comboBox, KeyEvent.VK_END);
        assertEquals("d", comboBox.getSelectedItem());
        press(comboBox, KeyEvent.VK_DOWN);
        assertEquals("d", comboBox.getSelectedItem(), "the last item stays selected");
        press(comboBox, KeyEvent.VK_PAGE_UP);
        assertEquals("a", comboBox.getSelectedItem());
        assertEquals("a", comboBox.getModel().getSelectedItem());
    }
}
