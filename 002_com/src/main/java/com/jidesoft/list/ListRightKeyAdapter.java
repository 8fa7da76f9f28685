/*
 * Handles key presses that send items or focus toward the right list, mirroring
 * ListNavigationKeyAdapter with the directions reversed. With the menu shortcut key, the arrow
 * pointing to the right list focuses it; without it, ENTER or that arrow runs "moveRight".
 * Right-to-left orientation swaps the two arrows.
 */
package com.jidesoft.list;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * KeyAdapter to handle key events that move the selection to the right.
 */
class ListRightKeyAdapter extends KeyAdapter {
    final DualListPanel panel;

    ListRightKeyAdapter(DualListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();

        int modifiers =
                e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        if (modifiers != 0) { // menu shortcut key
            boolean ltr = panel.getComponentOrientation().isLeftToRight();
            if (keyCode == KeyEvent.VK_RIGHT && ltr || keyCode == KeyEvent.VK_LEFT && !ltr) {
                panel.rightList.requestFocusInWindow();
                int selectedIndex = panel.rightList.getSelectedIndex();
                // When the right list has no selection, its first row is selected so keyboard
                // actions have a target; an empty list stays unselected.
                if (selectedIndex == -1) {
                    if (panel.rightList.getModel().getSize() > 0) {
                        panel.rightList.setSelectedIndex(0);
                    }
                }
                e.consume();
            }
        } else {
            boolean ltr = panel.getComponentOrientation().isLeftToRight();
            // DELETE and ESCAPE are not handled here, so they pass through unconsumed.
            if (keyCode == KeyEvent.VK_ENTER ||
                    (keyCode == KeyEvent.VK_RIGHT && ltr) ||
                    (keyCode == KeyEvent.VK_LEFT && !ltr)) {
                panel.performAction("moveRight");
                e.consume();
            }
        }
    }
}
