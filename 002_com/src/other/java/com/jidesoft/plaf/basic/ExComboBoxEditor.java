/*
 * Wraps another ComboBoxEditor and forwards listener and selection calls to it, while taking the
 * shown text from the combo box's own element-to-string conversion. A document listener sets a
 * shared flag whenever the user changes the text, and setItem clears it. getItem reads that flag
 * to choose between the combo's selected item and the typed text converted back to an element. The
 * constructor installs key bindings on the editor component: Enter finishes editing, or ends table
 * cell editing, and then runs the root pane's Enter binding, while F4, Down and Alt+Down open the
 * popup.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.CheckListSelectionComboBox;
import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.combobox.ListSelectionComboBox;
import com.jidesoft.grid.GridConfig;
import com.jidesoft.swing.DelegateAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.CellEditor;
import javax.swing.ComboBoxEditor;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A ComboBoxEditor that wraps another editor and registers some customized
 * actions on its editor component.
 */
public class ExComboBoxEditor implements ComboBoxEditor {
    /**
     * Supplies the editor component and receives every add and remove of an action listener.
     */
    ComboBoxEditor wrappedEditor;

    EditorComboBox comboBox;

    /**
     * Set to true by any document change and cleared at the end of setItem, so it is true only
     * when the text was changed after the last setItem.
     */
    boolean textEdited;

    DocumentListener documentListener;

    /**
     * Holds the last non-null item given to setItem; a null item leaves it unchanged.
     */
    protected Object oldValue;


    public ExComboBoxEditor(ComboBoxEditor wrappedEditor, EditorComboBox editorComboBox) {
        this.wrappedEditor = wrappedEditor;
        this.comboBox = editorComboBox;
        // Key bindings and the document listener are installed only when the component is a
        // JComponent; otherwise textEdited stays false and getItem always returns the combo's
        // selection.
        Component editorComponent = this.wrappedEditor.getEditorComponent();
        if (editorComponent instanceof JComponent)
            registerActions((JComponent) editorComponent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getEditorComponent() {
        return wrappedEditor.getEditorComponent();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectAll() {
        Component editorComponent = wrappedEditor.getEditorComponent();
        // A JTextField selects its text directly; any other component falls back to the wrapped
        // editor.
        if (editorComponent instanceof JTextField) {
            ((JTextField) editorComponent).selectAll();
        }
        else {
            wrappedEditor.selectAll();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void addActionListener(ActionListener l) {
        wrappedEditor.addActionListener(l);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeActionListener(ActionListener l) {
        wrappedEditor.removeActionListener(l);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setItem(Object anObject) {
        // The wrapped editor is updated first, and then its text is overwritten, so the visible
        // text always comes from convertElementToString and not from the wrapped editor.
        wrappedEditor.setItem(anObject);

        if (anObject != null) {
            ((JTextComponent) getEditorComponent()).setText(comboBox.convertElementToString(anObject));
            oldValue = anObject;
        }
        else {
            ((JTextComponent) getEditorComponent()).setText("");
        }

        // This must stay after setText, because setText fires document events that set the flag to
        // true; clearing it here marks text set by code as not user input.
        textEdited = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem() {
        Object value;
        JTextComponent tc = (JTextComponent) getEditorComponent();
        // Example: after setItem(a), getItem returns the selected item; once the user types "b",
        // it returns convertStringToElement("b").
        if (!textEdited) { // no un-processed user's input
            value = comboBox.getSelectedItem();
        }
        else {
            value = comboBox.convertStringToElement(tc.getText());
        }
        return value;
    }

    protected void registerActions(JComponent editorComponent) {
        // enter
        DelegateAction action = new DelegateAction() {
            private static final long serialVersionUID = 4640922702323108672L;

            @Override
            public boolean delegateActionPerformed(ActionEvent e) {
                // The combo counts as a table cell editor only when this client property holds a
                // GridConfig; null or any other value means a standalone combo.
                Object cellEditor = comboBox.getClientProperty("AbstractComboBox.isTableCellEditor");
                boolean isTableCellEditor = cellEditor instanceof GridConfig;
                if (!isTableCellEditor) {
                    comboBox.finishEditing(true);
                }
                else if (comboBox.isPopupVisible()) {
                    comboBox.finishEditing(true);
                }
                else {
                    // When the combo is editable and the grid forwards Enter, a synthetic Enter
                    // press is sent through the combo's ancestor bindings so the table can handle
                    // it. When Enter is not forwarded, cell editing stops, and the cast needs the
                    // GridConfig object to also be a CellEditor. When Enter is forwarded but the
                    // combo is not editable, this branch does nothing.
                    if (comboBox.isEditable() && ((GridConfig) cellEditor).isEnterKeyForwarded()) {
                        comboBox.processKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                new KeyEvent(comboBox, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true);
                    }
                    else if (!((GridConfig) cellEditor).isEnterKeyForwarded()) {
                        ((CellEditor) cellEditor).stopCellEditing();
                    }
                }
                {
                    // After the combo-specific handling, the action bound to plain Enter in the
                    // root pane's window-wide input map is looked up and run, with the root pane
                    // as source and the id, command, time and modifiers copied from the event. A
                    // missing root pane, action map, key or action ends the method early.
                    JRootPane topLevelAncestor = SwingUtilities.getRootPane(comboBox);
                    if (topLevelAncestor == null)
                        return true;
                    InputMap inputMap = topLevelAncestor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
                    ActionMap actionMap = topLevelAncestor.getActionMap();
                    if (inputMap != null) {
                        if (actionMap == null)
                            return true;
                        Object actionKey = inputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                        if (actionKey != null) {

                            Action defaultAction = actionMap.get(actionKey);
                            if (defaultAction == null)
                                return true;
                            defaultAction.actionPerformed(new ActionEvent(topLevelAncestor, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers()));
                        }
                    }
                }

                // Every path of this action returns true.
                return true;
            }
        };
        // Installs the Enter action for the focused editor component only.
        DelegateAction.replaceAction(editorComponent, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), action);

        DelegateAction popupAction = new DelegateAction() {
            private static final long serialVersionUID = -5819007480167189283L;

            @Override
            public boolean delegateActionPerformed(ActionEvent e) {
                // Opens the popup when it is hidden; when it is already visible it returns false,
                // so the key is not treated as handled here.
                if (!comboBox.isPopupVisible()) {
                    comboBox.showPopup();
                    return true;
                }
                else {
                    return false;
                }
            }
        };
        // The same popup action is bound to F4, Down and Alt+Down.
        DelegateAction.replaceAction(editorComponent, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), popupAction);
        DelegateAction.replaceAction(editorComponent, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), popupAction);
        DelegateAction.replaceAction(editorComponent, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), popupAction);

        if (editorComponent instanceof JTextField) {
            // Each of the three callbacks only sets the flag; none of them clears it.
            documentListener = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    textEdited = true;
                }

                public void removeUpdate(DocumentEvent e) {
                    textEdited = true;
                }

                public void changedUpdate(DocumentEvent e) {
                    textEdited = true;
                }
            };
            ((JTextField) editorComponent).getDocument().removeDocumentListener(documentListener); // remove the existing one, just in case
            ((JTextField) editorComponent).getDocument().addDocumentListener(documentListener);

            // When the text field swaps its Document, the listener moves from the old document to
            // the new one, so edits keep setting textEdited.
            editorComponent.addPropertyChangeListener("document", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getOldValue() instanceof Document)
                        ((Document) evt.getOldValue()).removeDocumentListener(documentListener);
                    if (evt.getNewValue() instanceof Document) {
                        ((Document) evt.getNewValue()).removeDocumentListener(documentListener);
                        ((Document) evt.getNewValue()).addDocumentListener(documentListener);
                    }
                }
            });

            if (comboBox instanceof ListSelectionComboBox || comboBox instanceof CheckListSelectionComboBox) {          // a double click in the text field is passed on to the combo box as a down key
                editorComponent.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        // Clicks are ignored while the combo is disabled or double-click is turned
                        // off, and only a click count of exactly two goes on.
                        if (!comboBox.isEnabled() || !comboBox.isDoubleClickEnabled())
                            return;
                        if (e.getClickCount() != 2)
                            return;
                        // Each combo type acts on the double click only when its own
                        // selectOnDoubleClick flag is set.
                        if (comboBox instanceof ListSelectionComboBox && ((ListSelectionComboBox) comboBox).isSelectOnDoubleClick()) {
                            ((ListSelectionComboBox) comboBox).selectByKey(editorComponent, KeyEvent.VK_DOWN);
                        }
                        else if (comboBox instanceof CheckListSelectionComboBox) {
                            if (((CheckListSelectionComboBox) comboBox).isSelectOnDoubleClick()) {
                                ((CheckListSelectionComboBox) comboBox).selectByKey(editorComponent, KeyEvent.VK_DOWN);
                            }
                        }
                    }
                });
            }
        }
    }
}
