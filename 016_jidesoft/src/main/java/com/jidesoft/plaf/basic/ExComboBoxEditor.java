/*
 * Wraps an existing ComboBoxEditor for an ExComboBox, forwarding listener, component and selection
 * calls to it while adding its own text handling and key bindings. The constructor installs key
 * actions on the editor component: Enter commits or stops table cell editing and then runs the
 * root pane's Enter binding, and F4, Down and Alt+Down open the popup. For a text field editor, a
 * document listener sets the shared edited flag, which setItem clears and getItem reads to choose
 * between converting the typed text and returning the combo box's selection. List and table combo
 * boxes also toggle their value on a double click.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.combobox.TableExComboBox;
import com.jidesoft.grid.AbstractJideCellEditor;
import com.jidesoft.grid.JideTable;
import com.jidesoft.swing.DelegateAction;

import java.awt.Component;
import java.awt.Container;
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
 * <code>ExComboBoxEditor</code> is a wrapper of the original ComboBoxEditor. It will give its own behavior first. If
 * it doesn't handle it, the call will be forwarded to the original ComboBoxEditor.  It will also add some behavior for
 * different models, such as list and table.
 */
public class ExComboBoxEditor implements ComboBoxEditor {

    /**
     * The wrapped editor; every call this class does not handle itself is passed on to it.
     */
    ComboBoxEditor editor;
    ExComboBox comboBox;
    /**
     * True once the text document changes after the last setItem; getItem uses it to decide
     * whether the text must be converted back to an element.
     */
    boolean edited;
    /**
     * Kept in a field so the property change listener can move this same listener from a replaced
     * document to the new one.
     */
    DocumentListener documentListener;
    /**
     * Last non-null item passed to setItem; a null item leaves it unchanged.
     */
    protected Object item;

    /**
     * Constructs a <code>ExComboBoxEditor</code>.
     * <p/>
     * editor The editor to wrap.
     */
    public ExComboBoxEditor(ComboBoxEditor editor, ExComboBox comboBox) {
        this.editor = editor;
        this.comboBox = comboBox;
        // Key actions and listeners are installed only when the component is a JComponent; any
        // other component gets none of the bindings below.
        Component editorComponent = editor.getEditorComponent();
            if (editorComponent instanceof JComponent) {
                installListeners((JComponent) editorComponent);
        }
    }

    public Component getEditorComponent() {
        return editor.getEditorComponent();
    }

    public void selectAll() {
        Component component = editor.getEditorComponent();
        // A text field selects its own text; any other component leaves selection to the wrapped
        // editor.
        if (!(component instanceof JTextField)) {
            editor.selectAll();
            return;
        }
        ((JTextField) component).selectAll();
    }

    public void addActionListener(ActionListener l) {
        editor.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        editor.removeActionListener(l);
    }

    public void setItem(Object anObject) {
        // Exceptions from the wrapped editor are swallowed so the text below is still set.
        try {
            editor.setItem(anObject);
        }
        catch (Exception e) {
            // ignore exceptions from the wrapped editor
        }
        if (anObject != null) {
            // The text is always overwritten with the combo box's own string conversion, so the
            // displayed text does not depend on the wrapped editor; the cast requires a
            // JTextComponent editor component.
            JTextComponent c = (JTextComponent) getEditorComponent();
            c.setText(comboBox.convertElementToString(anObject));
            item = anObject;
        }
        else {
            JTextComponent c = (JTextComponent) getEditorComponent();
            c.setText("");
        }
        // Cleared after setText, because setText fires document events that the listener turns
        // into edited = true.
        edited = false;
    }

    /**
     * For example, after setItem(x) with no typing this returns the combo box's selected item;
     * once the user types "B", it returns convertStringToElement("B") instead.
     */
    public Object getItem() {
        JTextComponent c = (JTextComponent) getEditorComponent();
        if (edited) {
            return comboBox.convertStringToElement(c.getText());
        }
        return comboBox.getSelectedItem();
    }

    /**
     * The name of the editor component property whose changes are listened to.
     */
    private static final String propertyName;
    static {
        // decodes the property name
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int j = 122 ^ chars[i];
            int k;
            switch (i % 7) {
                case 0:
                    k = 117;
                    break;
                case 1:
                    k = 125;
                    break;
                case 2:
                    k = 22;
                    break;
                case 3:
                    k = 88;
                    break;

                case 4:
                    k = 88;
                    break;

                case 5:
                    k = 34;
                    break;

                default:
                    k = 2;
            }
            chars[i] = (char) (j ^ k);
            i++;
        }
        while (i < chars.length);
        propertyName = new String(chars).intern();
    }

    /**
     * Installs the key actions on the editor component. If the editor component is a text field, it also installs a
     * listener that tracks the text changes and, for list and table combo boxes, a mouse listener that toggles the
     * value on double click.
     *
     * @param component the editor component
     */
    protected void installListeners(JComponent component) {
        // Enter handling: inside a table cell editor with the popup closed it ends or passes on
        // the edit, otherwise it commits the combo box edit; in both cases the root pane's Enter
        // action then runs.
        DelegateAction enterAction = new DelegateAction() {
            private static final long serialVersionUID = 4640922702323108672L;
            private static final String tableCellEditorKey;
            static {
                // decodes the client property key
                char[] chars = "".toCharArray();
                int i = 0;
                do {
                    int j = 66 ^ chars[i];
                    int k;
                    switch (i % 7) {
                        case 0:
                            k = 121;
                            break;
                        case 1:
                            k = 39;
                            break;
                        case 2:
                            k = 49;
                            break;
                        case 3:
                            k = 67;
                            break;

                        case 4:
                            k = 3;
                            break;

                        case 5:
                            k = 72;
                            break;

                        default:
                            k = 83;
                    }
                    chars[i] = (char) (j ^ k);
                    i++;
                }
                while (i < chars.length);
                tableCellEditorKey = new String(chars).intern();
            }

            public boolean delegateActionPerformed(ActionEvent e) {
                Object object = comboBox.getClientProperty(tableCellEditorKey);
                if (object instanceof AbstractJideCellEditor && !comboBox.isPopupVisible()) {
                    // An editable combo box whose cell editor passes Enter to the table stops
                    // editing and replays a VK_ENTER press on the enclosing JideTable, so the
                    // table reacts as if it got the key; an event whose source is the table itself
                    // is not replayed.
                    if (comboBox.isEditable() && ((AbstractJideCellEditor) object).isPassEnterKeyToTable()) {
                        Container table = SwingUtilities.getAncestorOfClass(JideTable.class, comboBox);
                        // stop the editing and let the table process the enter key press itself
                        if (e.getSource() != table && table instanceof JideTable) {
                            ((CellEditor) object).stopCellEditing();
                            ((JideTable) table).processKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new KeyEvent(comboBox, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, true);
                        }
                    }
                    else if (!((AbstractJideCellEditor) object).isPassEnterKeyToTable()) {
                        ((CellEditor) object).stopCellEditing();
                    }
                }
                else {
                    // Reached when there is no AbstractJideCellEditor client property or the popup
                    // is open.
                    comboBox.commitEditWithFocusLostBehavior(true);
                }
                // pass the event to the enter action of the root pane
                Component component = SwingUtilities.getRootPane(comboBox);
                if (component == null) return true;
                InputMap inputMap = ((JRootPane) component).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
                ActionMap actionMap = ((JRootPane) component).getActionMap();
                if (inputMap != null) {
                    if (actionMap == null) return true;
                    Object actionMapKey = inputMap.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
                    if (actionMapKey != null) {
                        Action action = actionMap.get(actionMapKey);
                        if (action == null) return true;
                        action.actionPerformed(new ActionEvent(component, e.getID(), e.getActionCommand(), e.getWhen(), e.getModifiers()));
                    }
                }
                return true;
            }
        };
        // Enter is replaced only in the component's WHEN_FOCUSED map, so it acts while the editor
        // component has focus.
        DelegateAction.replaceAction(component, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterAction);

        DelegateAction popupAction = new DelegateAction() {
            private static final long serialVersionUID = -5819007480167189283L;

            public boolean delegateActionPerformed(ActionEvent e) {
                // Returns false when the popup is already showing, so this action only opens it
                // and never closes it.
                boolean v = comboBox.isPopupVisible();
                if (!v) {
                    comboBox.showPopup();
                    return true;
                }
                return false;
            }
        };

        // F4, Down and Alt+Down all share the one popup action.
        DelegateAction.replaceAction(component, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), popupAction);
        DelegateAction.replaceAction(component, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), popupAction);
        DelegateAction.replaceAction(component, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), popupAction);
        if (component instanceof JTextField) {
                // Listen for changes in the text
                documentListener = new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        edited = true;
                    }

                    public void removeUpdate(DocumentEvent e) {
                        edited = true;
                    }

                    public void changedUpdate(DocumentEvent e) {
                        edited = true;
                    }
                };
                ((JTextField) component).getDocument().removeDocumentListener(documentListener);
                ((JTextField) component).getDocument().addDocumentListener(documentListener);
                // When the component's document property changes, the listener is moved to the new
                // document so edits there still set edited; removing it first prevents a double
                // registration.
                component.addPropertyChangeListener(propertyName, new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        if (evt.getOldValue() instanceof Document) {
                            ((Document) evt.getOldValue()).removeDocumentListener(documentListener);
                        }
                        if (evt.getNewValue() instanceof Document) {
                            ((Document) evt.getNewValue()).removeDocumentListener(documentListener);
                            ((Document) evt.getNewValue()).addDocumentListener(documentListener);
                        }
                    }
                });
            // Only list and table combo boxes get the double-click toggle; other kinds return
            // here.
            if (!(comboBox instanceof ListExComboBox) && !(comboBox instanceof TableExComboBox)) {
                return;
            }
            component.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Requires an enabled combo box with its button visible and exactly a second
                    // click; the toggle runs only when that combo box has toggle-on-double-click
                    // turned on, and VK_DOWN is passed as the key.
                    if (comboBox.isEnabled() && comboBox.isButtonVisible() && e.getClickCount() == 2) {
                        if (comboBox instanceof ListExComboBox && ((ListExComboBox) comboBox).isToggleValueOnDoubleClick()) {
                            ((ListExComboBox) comboBox).toggleValue(component, KeyEvent.VK_DOWN);
                        }
                        else if (comboBox instanceof TableExComboBox && ((TableExComboBox) comboBox).isToggleValueOnDoubleClick()) {
                            ((TableExComboBox) comboBox).toggleValue(component, KeyEvent.VK_DOWN);
                        }
                    }
                }
            });
        }
    }
}
