package com.jidesoft.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class CommandBarPaneTest {
    private static JButton button(int width, int height) {
        JButton button = new JButton();
        button.setPreferredSize(new Dimension(width, height));
        return button;
    }

    @Test
    void buttonsThatDoNotFitGoToTheHiddenList() {
        CommandBarPane pane = new CommandBarPane();
        JButton a = button(30, 20);
        JButton b = button(40, 20);
        JButton c = button(50, 25);
        pane.add(new CommandBarSeparator());
        pane.add(a);
        pane.add(b);
        pane.add(c);
        assertEquals(new Dimension(120, 25), pane.getPreferredSize(), "one row, leading separator left out");

        pane.setSize(80, 25);
        pane.doLayout();
        assertArrayEquals(new Component[]{c}, pane.getHiddenComponents());
        assertEquals(2 + 1, pane.getComponentCount(), "the hidden button left the pane");
        assertEquals(30, b.getX());
        assertEquals(25, b.getHeight());
        assertThrows(IllegalArgumentException.class, () -> pane.setOrientation(7));
    }

    @Test
    void wrappedPaneLaysOutAfterButtonsAreRemoved() {
        CommandBarPane pane = new CommandBarPane();
        pane.setUsePreferredRowCount(true);
        JButton first = button(30, 20);
        pane.add(first);
        for (int i = 0; i < 3; i++) {
            pane.add(button(30, 20));
        }
        pane.getActualSize(0, 0, 35, 100, CommandBarPaneLayout.X_AXIS, false, true);
        while (pane.getComponentCount() > 1) {
            pane.remove(1);
        }
        pane.invalidate(); // what remove does once the pane has been laid out

        pane.setSize(100, 20);
        pane.doLayout();
        assertEquals(new Dimension(30, 20), first.getSize(), "the rows chosen before the removal no longer fit");
    }
}
