package com.jidesoft.combobox;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Action for the Enter key. When the combo box is used as a table cell editor, it either closes the popup or lets the
 * cell editor decide whether editing should stop. Afterwards the Enter key is forwarded to the root pane.
 */
class EnterKeyAction extends DelegateAction {
    final AbstractComboEditor editor;

    EnterKeyAction(AbstractComboEditor editor) {
        this.editor = editor;
    }

    /**
     * Actually Perform the action.
     *
     * @param e the ActionEvent
     * @return true if performed.
     */
    @Override
    public boolean delegateActionPerformed(ActionEvent e) {
        // This client property holds the cell editor when the combo box is used inside a table, so
        // its type decides the branch.
        Object cellEditor = editor.comboBox.getClientProperty("AbstractComboBox.isTableCellEditor");
        if (cellEditor instanceof com.jidesoft.grid.h) {
            // With the popup open, Enter only closes it and editing goes on.
            if (editor.comboBox.A() != null && editor.comboBox.I()) {
                editor.comboBox.f(true);
            }
            else {
                boolean doneWithEditing;
                if (!editor.comboBox.C())
                    doneWithEditing = ((com.jidesoft.grid.h)cellEditor).h();
                else {
                    // When the cell editor does not finish editing, Enter is also sent to the
                    // combo box's ancestor bindings and the cell editor is asked again afterwards.
                    doneWithEditing = ((com.jidesoft.grid.h)cellEditor).h();
                    if (!doneWithEditing) {
                        editor.comboBox.processKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                new KeyEvent(editor.comboBox, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, (char)KeyEvent.VK_ENTER),
                                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true);
                        doneWithEditing = ((com.jidesoft.grid.h)cellEditor).h();
                    }
                }

                // Editing is stopped explicitly when the cell editor did not report it as
                // finished.
                if (!doneWithEditing)
                    ((CellEditor)cellEditor).stopCellEditing();
            }
        }
        else
            editor.comboBox.f(true);
        // need to forward the enter key event to the table if the table should process it.
        JRootPane rootPane = SwingUtilities.getRootPane(editor.comboBox);
        // A component outside any window has no root pane; the key counts as handled.
        if (rootPane == null)
            return true;
        InputMap rootInputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap rootActionMap = rootPane.getActionMap();
        if (rootInputMap != null && rootActionMap != null) {
            Object o = rootInputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            if (o != null) {
                Action action = rootActionMap.get(o);
                if (action != null) {
                    // The event is re-sourced to the root pane while keeping the original id,
                    // command, time and modifiers.
                    ActionEvent event2 = new ActionEvent(rootPane,
                            e.getID(),
                            e.getActionCommand(),
                            e.getWhen(),
                            e.getModifiers());
                    action.actionPerformed(event2);
                }
            }
        }
        return true;
    }
}
