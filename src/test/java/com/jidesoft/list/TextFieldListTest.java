package com.jidesoft.list;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.jupiter.api.Test;

class TextFieldListTest {
    private static void press(Component c, int key) {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : c.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    @Test
    void enterMovesTypedTextIntoTheListAndDeleteRemovesIt() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the key handlers ask the toolkit for the menu shortcut key");
        TextFieldList list = new TextFieldList();
        assertFalse(list.getAction("moveRight").isEnabled());
        list.getTextField().setText("alpha");
        assertTrue(list.getAction("moveRight").isEnabled(), "valid input enables the move");
        press(list.getTextField(), KeyEvent.VK_ENTER);
        list.getTextField().setText("beta");
        press(list.getTextField(), KeyEvent.VK_ENTER);
        assertArrayEquals(new Object[]{"alpha", "beta"}, list.getSelectedValues());
        list.getTextField().setText("alpha");
        assertFalse(list.getAction("moveRight").isEnabled(), "a value already listed is refused");

        list.getSelectedList().setSelectedIndex(0);
        press(list.getSelectedList(), KeyEvent.VK_DELETE);
        assertArrayEquals(new Object[]{"beta"}, list.getSelectedValues());
    }
}
