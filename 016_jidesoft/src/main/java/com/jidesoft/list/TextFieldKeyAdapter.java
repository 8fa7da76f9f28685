/*
 * Handles keys pressed in a TextFieldList's text field. With the menu shortcut key, the arrow
 * pointing toward the selected list moves focus there. Otherwise Enter, or that arrow with the
 * caret at the end of the text, triggers "moveRight".
 */
package com.jidesoft.list;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//---------------------------------------------
// KeyAdapter
class TextFieldKeyAdapter extends KeyAdapter {

    final TextFieldList owner;

    TextFieldKeyAdapter(TextFieldList owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        /* Make sure text is not null */
        if (owner.textField.getText() == null) return;
        /* Redirect KeyStrokes from Textfields to the SelectedList */
        int key = e.getKeyCode();
        if ((e.getModifiers() & (Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())) != 0) {
            // The forward arrow is Right in left-to-right orientation and Left otherwise.
            boolean isLTR = owner.getComponentOrientation().isLeftToRight();

            if ((key == KeyEvent.VK_RIGHT && isLTR) ||
                (key == KeyEvent.VK_LEFT && !isLTR)) {
                owner.selectedList.requestFocusInWindow();
                // Row 0 is selected only when nothing is selected and the list has rows, so focus
                // arrives on a selected row; an empty list keeps no selection.
                if (owner.selectedList.getSelectedIndex() == -1 && owner.selectedList.getModel().getSize() > 0) {
                    owner.selectedList.setSelectedIndex(0);
                }
                e.consume();
            }
        }
        else {
            boolean isLTR = owner.getComponentOrientation().isLeftToRight();

            // Because && binds tighter than ||, Enter fires whatever the caret position, while an
            // arrow fires only at the end of the text: with "abc" and the caret at 2, Right just
            // moves the caret, and at 3 it triggers the action.
            if (key == KeyEvent.VK_ENTER || ((key == KeyEvent.VK_RIGHT && isLTR) ||
                (key == KeyEvent.VK_LEFT && !isLTR))
                && owner.textField.getCaretPosition() >= owner.textField.getText().length()) {
                owner.performAction("moveRight");
                e.consume();
            }
        }
    }
}
