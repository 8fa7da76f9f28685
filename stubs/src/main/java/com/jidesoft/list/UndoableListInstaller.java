// Stand-in for the commercial JIDE Grids class com.jidesoft.list.UndoableListInstaller: puts undo
// (Ctrl+Z) and redo (Ctrl+Y) on a list; both act on the given UndoManager through the list
// package's UndoAction and RedoAction.
package com.jidesoft.list;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class UndoableListInstaller {
    final JComponent component;
    private final UndoManager undoManager;

    public UndoableListInstaller(JComponent component, UndoManager undoManager) {
        this.component = component;
        this.undoManager = undoManager;
        component.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
        component.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
        component.getActionMap().put("undo", new UndoAction(this));
        component.getActionMap().put("redo", new RedoAction(this));
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public JComponent getComponent() {
        return component;
    }
}
