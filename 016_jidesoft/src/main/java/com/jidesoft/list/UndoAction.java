/*
 * Undo command for an UndoableListInstaller: it undoes through the installer's undo manager when
 * an undo is available, and otherwise hands the installer's component to PortingUtils.notifyUser.
 */
package com.jidesoft.list;

import com.jidesoft.utils.PortingUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction {
    private static final long serialVersionUID = -3366051410376533946L;

    final UndoableListInstaller owner;

    UndoAction(UndoableListInstaller owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.getUndoManager().canUndo())
            owner.getUndoManager().undo();
        else
            PortingUtils.notifyUser(owner.component);
    }
}
