/*
 * Handles key presses on the selected list of a TextFieldList. With the menu shortcut key held,
 * Up, Down, Home and End trigger the owner's reordering actions, and the arrow pointing back
 * toward the text field moves focus there. Without it, Delete or that same arrow triggers
 * "moveLeft", and Escape clears a non-empty selection. The backward arrow is Left in left-to-right
 * orientation and Right otherwise.
 */
package com.jidesoft.list;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// ---------------------------------------------
// KeyAdapter
class ListKeyAdapter extends KeyAdapter {

    final TextFieldList owner;

    ListKeyAdapter(TextFieldList owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {

        int key = e.getKeyCode();
        // The toolkit's menu shortcut mask is the platform's menu accelerator modifier, so these
        // shortcuts follow it rather than a fixed key.
        if ((e.getModifiers() & (Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())) != 0) {
            if (key == KeyEvent.VK_UP) {
                owner.performAction("moveUp");
                e.consume();
            }
            else if (key == KeyEvent.VK_DOWN)
            {
                owner.performAction("moveDown");
                e.consume();
            }
            else if (key == KeyEvent.VK_HOME) {
                owner.performAction("moveToTop");
                e.consume();
            }
            else if (key == KeyEvent.VK_END) {
                owner.performAction("moveToBottom");
                e.consume();
            }

            // This test runs even after a reorder key was handled, but the key sets do not
            // overlap, so at most one branch acts.
            boolean isLTR = owner.getComponentOrientation().isLeftToRight();

            if ((key == KeyEvent.VK_LEFT && isLTR) ||
                (key == KeyEvent.VK_RIGHT && !isLTR)) {
                owner.textField.requestFocusInWindow();
                e.consume();
            }
        }
        else {
            boolean isLTR = owner.getComponentOrientation().isLeftToRight();

            if (key == KeyEvent.VK_DELETE ||
                (key == KeyEvent.VK_LEFT && isLTR) ||
                (key == KeyEvent.VK_RIGHT && !isLTR)
                ) {
                owner.performAction("moveLeft");
                e.consume();
            }
            else if (key == KeyEvent.VK_ESCAPE && !owner.selectedList.getSelectionModel().isSelectionEmpty()) {
                owner.selectedList.clearSelection();
                // The anchor is reset as well as the selection, so no earlier row remains recorded
                // as the selection anchor.
                owner.selectedList.getSelectionModel().setAnchorSelectionIndex(-1);
                e.consume();
            }
        }
    }
}
