/*
 * Turns key presses into panel actions and focus moves for the right list. With the menu shortcut
 * key held, UP, DOWN, HOME and END run the named reorder actions, and the arrow pointing toward
 * the left list moves focus there. Without that key, ENTER, DELETE or that arrow runs "moveLeft",
 * and ESCAPE clears the right list's selection. Left and right swap when the panel's orientation
 * is right-to-left.
 */
package com.jidesoft.list;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ListSelectionModel;

class ListNavigationKeyAdapter extends KeyAdapter {
    final DualListPanel panel;

    ListNavigationKeyAdapter(DualListPanel panel) {
        this.panel = panel;
    }

    /**
     * Key event responds like a move key. Menu shortcut key + UP ==> moveUp; menu shortcut key + DOWN ==> moveDown;
     * menu shortcut key + HOME ==> moveToTop; menu shortcut key + END ==> moveToBottom
     *
     * @param e the key event
     */
    @Override
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();

        // Masking with the platform's menu shortcut key keeps only that modifier, so other
        // modifiers held alongside it do not stop these shortcuts.
        int modifiers =
                e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        if (modifiers != 0) { // menu shortcut key
            if (keyCode == KeyEvent.VK_UP) {
                panel.performAction("moveUp");
                e.consume();
            } else if (keyCode == KeyEvent.VK_DOWN) {
                panel.performAction("moveDown");
                e.consume();
            } else if (keyCode == KeyEvent.VK_HOME) {
                panel.performAction("moveToTop");
                e.consume();
            } else if (keyCode == KeyEvent.VK_END) {
                panel.performAction("moveToBottom");
                e.consume();
            }
            // This is not an else branch, but the keys it tests never overlap the four above, so
            // at most one branch acts on a key.
            boolean ltr = panel.getComponentOrientation().isLeftToRight();
            if (keyCode == KeyEvent.VK_LEFT && ltr || keyCode == KeyEvent.VK_RIGHT && !ltr) {
                panel.leftList.requestFocusInWindow();
                int selectedIndex = panel.leftList.getSelectedIndex();
                // If the left list has no selection, its first row is selected so keyboard moves
                // there have a target; an empty list stays unselected.
                if (selectedIndex == -1) {
                    if (panel.leftList.getModel().getSize() > 0) {
                        panel.leftList.setSelectedIndex(0);
                    }
                }
                e.consume();
            }
        } else {
            boolean ltr = panel.getComponentOrientation().isLeftToRight();
            // ENTER, DELETE or the arrow key pointing to the left list moves the selection left.
            if (keyCode == KeyEvent.VK_ENTER ||
                    (keyCode == KeyEvent.VK_LEFT && ltr) ||
                    (keyCode == KeyEvent.VK_RIGHT && !ltr)
                    || keyCode == KeyEvent.VK_DELETE) {
                panel.performAction("moveLeft");
                e.consume();
            } else if (keyCode == KeyEvent.VK_ESCAPE) {
                ListSelectionModel leftModel = panel.rightList.getSelectionModel();
                // Returns without consuming the event when there is nothing to clear, so ESCAPE
                // still reaches other handlers.
                if (leftModel.isSelectionEmpty()) {
                    return;
                }
                panel.rightList.clearSelection();
                leftModel = panel.rightList.getSelectionModel();
                // Clearing the selection leaves the anchor in place; setting it to -1 removes it
                // too, so a later shift-extend does not start from the old row.
                leftModel.setAnchorSelectionIndex(-1);
                e.consume();
            }
        }
    }
}
