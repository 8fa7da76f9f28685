/*
 * A check-box tree for a tree chooser panel that turns off type-ahead matching and removes the
 * menu shortcut modifier from mouse events before normal handling.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.text.Position;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class CheckBoxTreeChooserPanelClosure extends CheckBoxTree {
    final CheckBoxTreeChooserPanel owner;
    
    CheckBoxTreeChooserPanelClosure(CheckBoxTreeChooserPanel panel, TreeModel model) {
        owner = panel;
        super(model);
    }

    @Override
    public TreePath getNextMatch(String s, int i, Position.Bias bias) {
        return null;
    }

    @Override
    public void processMouseEvent(MouseEvent event) {
        // When the menu shortcut key is down, the event is rebuilt with that modifier bit flipped
        // by XOR, so the tree treats the click as a plain click; every other field is copied
        // unchanged.
        if (JideSwingUtilities.isMenuShortcutKeyDown(event))
            event = new MouseEvent((Component)event.getSource(), event.getID(), event.getWhen(), event.getModifiers() ^ Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger());
        super.processMouseEvent(event);
    }
}
