/*
 * Redo command for an UndoableListInstaller: it redoes through the installer's undo manager when a
 * redo is available, and otherwise passes the installer's component to PortingUtils.notifyUser.
 */
package com.jidesoft.list;

import com.jidesoft.utils.PortingUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedoAction extends AbstractAction {
    private static final long serialVersionUID = 7162675928851447532L;

    final UndoableListInstaller owner;

    RedoAction(UndoableListInstaller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.getUndoManager().canRedo())
            owner.getUndoManager().redo();
        else
            PortingUtils.notifyUser(owner.component);
    }
}
