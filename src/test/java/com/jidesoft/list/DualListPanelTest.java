package com.jidesoft.list;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.jupiter.api.Test;

class DualListPanelTest {
    private static void press(Component c, int key) {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener l : c.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    @Test
    void enterMovesItemsAcrossAndTheChosenOnesCanBeReordered() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the key handlers ask the toolkit for the menu shortcut key");
        SelectableDefaultListModel model = new SelectableDefaultListModel();
        for (String s : new String[]{"a", "b", "c", "d"}) {
            model.addElement(s);
        }
        DualListPanel panel = new DualListPanel(model);
        panel.leftList.setSelectedIndices(new int[]{1, 3});
        press(panel.leftList, KeyEvent.VK_ENTER);
        assertArrayEquals(new int[]{1, 3}, panel.getSelectedIndices());

        panel.rightList.setSelectedIndex(1);
        panel.performAction("moveToTop");
        assertArrayEquals(new int[]{3, 1}, panel.getSelectedIndices(), "d is now first among the chosen");

        panel.rightList.setSelectedIndex(1);
        press(panel.rightList, KeyEvent.VK_ENTER);
        assertArrayEquals(new int[]{3}, panel.getSelectedIndices(), "b went back to the left");
    }
}
