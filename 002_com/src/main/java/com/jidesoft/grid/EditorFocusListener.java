/*
 * Focus-owner listener that ends a header edit when permanent focus moves elsewhere inside the
 * header's window. It ignores the change while the mouse pointer is over the header. Otherwise it
 * walks up the parents of the new focus owner, and reaching the header means focus stayed inside
 * the edit. If the walk stops at the header's root, the edit is stopped, or cancelled if stopping
 * fails.
 */
package com.jidesoft.grid;

import java.applet.Applet;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.jidesoft.utils.Platform;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

class EditorFocusListener implements PropertyChangeListener {
    final EditableTableHeader header;
    KeyboardFocusManager focusManager;

    public EditorFocusListener(EditableTableHeader header, KeyboardFocusManager focusManager) {
        this.header = header;
        this.focusManager = focusManager;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (!GridConfig.disabledChecks) {
            if (!header.isEditing()) {
                return;
            }
            // The pointer location is converted to header coordinates; a SecurityException while
            // reading it is ignored and the focus check goes on.
            if (Platform.isMouseInfoSupported()) {
                try {
                    PointerInfo mouseInfo = MouseInfo.getPointerInfo();
                    if (mouseInfo != null) {
                        Point location = mouseInfo.getLocation();
                        SwingUtilities.convertPointFromScreen(location, header);
                        if (header.contains(location)) {
                            return;
                        }
                    }
                }
                catch (SecurityException e) {
                    // do nothing;
                }
            }
        }
        Component newFocusOwner = focusManager.getPermanentFocusOwner();

        TableCellEditor editor = header.getEditingEditor();
        if (editor != null) {
            // walk up from the new focus owner until the header or a top-level container is reached
            while (newFocusOwner != null) {
                if (newFocusOwner == header) {
                    return;
                }
                // A Window or a parentless Applet is the top of the walk.
                if (newFocusOwner instanceof Window) {
                    break;
                }
                else if (newFocusOwner instanceof Applet && newFocusOwner.getParent() == null) {
                    break;
                }
                else {
                    newFocusOwner = newFocusOwner.getParent();
                }
            }
            // Focus that moved to another window, or has no owner, ends the walk away from this
            // root, so the edit is kept.
            if (newFocusOwner != null && newFocusOwner == SwingUtilities.getRoot(header)) {
                if (!editor.stopCellEditing()) {
                    editor.cancelCellEditing();
                }
            }
        }
    }
}
