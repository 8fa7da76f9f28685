package com.jidesoft.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class CommandBarChevronTest {
    private static JButton button(String text) {
        JButton button = new JButton(text);
        button.setPreferredSize(new Dimension(40, 20));
        return button;
    }

    @Test
    void itemsThatDoNotFitAreOfferedByTheChevronAndComeBack() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        CommandBar bar = new CommandBar("Standard");
        JButton a = button("a");
        JButton b = button("b");
        JButton c = button("c");
        bar.add(a);
        bar.add(b);
        bar.add(c);
        JFrame window = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                window.getContentPane().add(bar, BorderLayout.NORTH);
                window.getContentPane().setPreferredSize(new Dimension(110, 60));
                window.pack();
                window.setVisible(true);
            });
            SwingUtilities.invokeAndWait(() -> { });
            assertArrayEquals(new Component[]{c}, bar.getHiddenComponents());
            Chevron chevron = (Chevron) bar.getComponent(bar.getComponentCount() - 1);
            assertTrue(chevron.isVisible());

            SwingUtilities.invokeAndWait(chevron::doClick);
            assertTrue(SwingUtilities.isDescendingFrom(c, chevron.getPopupMenu()), "the popup shows the hidden button");
            SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
            assertSame(bar, c.getParent(), "closing the popup gives the button back");
            assertEquals(2, bar.getComponentZOrder(c), "after the other items, before the chevron");
        } finally {
            SwingUtilities.invokeAndWait(window::dispose);
        }
    }
}
