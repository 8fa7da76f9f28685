package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.model.ValueModel;
import com.jidesoft.swing.CellValues;

/**
 * A cell editor that uses the combo box provided by <code>createComboBox()</code> as the editor component.
 */

public abstract class AbstractComboBoxCellEditor2 extends BaseCellEditor implements ActionListener,
        PopupMenuListener, TableCellEditor {

    /**
     * The combo box instance. It is protected so developers can access it directly.
     */
    protected EditorComboBox comboBox;

    /**
     * createComboBox runs during construction, before a subclass's own field initializers, so
     * overrides must not rely on them.
     */
    public AbstractComboBoxCellEditor2() {
        comboBox = createComboBox();
    }

    /**
     * The default createComboBoxWithModel ignores model and valueClass.
     */
    public AbstractComboBoxCellEditor2(ComboBoxModel model, Class valueClass) {
        comboBox = createComboBoxWithModel(model, valueClass);
    }

    /**
     * Runs on each getTableCellEditorComponent call that has a table. It tags the combo box with
     * this editor and strips the borders so the combo fits the cell.
     */
    protected void configureComboBox() {
        comboBox.putClientProperty("AbstractComboBox.isTableCellEditor", this);
        comboBox.setBorder(emptyBorder);
        ((JComponent) comboBox.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Creates an editor component. Subclass needs to override it.
     *
     * @return the combo box instance.
     */
    public abstract EditorComboBox createComboBox();

    /**
     * Creates an editor component with existing model. By default it returns the same thing as
     * <code>createComboBox</code>.
     *
     * @return the combo box instance.
     */
    public EditorComboBox createComboBoxWithModel(ComboBoxModel model, Class valueClass) {
        return createComboBox();
    }

    /**
     * Prepare and return the editor component according to the <code>TableCellEditor</code> interface.
     *
     * @param table      the table the cell editor is for
     * @param value      the cell editor value
     * @param isSelected true is the cell is selected
     * @param row        the row of the cell
     * @param column     the column of the cell
     * @return the awt.component that renders the value
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
        // Colors, font and borders are refreshed only when a table is given; a null table keeps
        // the previous look.
        if (table != null) {
            configureComboBox();
            CellValues.installColorsAndFont(comboBox, table.getBackground(), table.getForeground(), table.getFont());
        }

        comboBox.setEditorContext(getEditorContext());
        setValue(value);

        if (!GridConfig.disabledChecks) {
            // Listeners are added only if missing: the same combo box serves every cell, and a
            // successful stopCellEditing removes them.
            boolean actionListenerAdded = false;
            for (ActionListener actionListener : comboBox.getActionListeners()) {
                if (actionListener == this) {
                    actionListenerAdded = true;
                    break;
                }
            }

            if (!actionListenerAdded) {
                comboBox.addActionListener(this);
            }

            boolean popupMenuListenerAdded = false;
            for (PopupMenuListener popupMenuListener : comboBox.getPopupMenuListeners()) {
                if (popupMenuListener == this) {
                    popupMenuListenerAdded = true;
                    break;
                }
            }

            if (!popupMenuListenerAdded) {
                comboBox.addPopupMenuListener(this);
            }

            updateEditable();
        }

        return comboBox;
    }

    void updateEditable() {
        if (!GridConfig.disabledChecks) {
            if (comboBox == null) {
                return;
            }
        }
        // Mode 3 gives an editable text field; mode 2 makes the combo editable but its text
        // read-only and the editor inactive; mode 1 makes the combo non-editable with the editor
        // active. Any other mode leaves the combo box unchanged.
        switch (getMode()) {
            case 3:
                comboBox.setEditable(true);
                if (comboBox.getEditor() != null) {
                    Component editorComponent = comboBox.getEditor().getEditorComponent();
                    if (!GridConfig.disabledChecks) {
                        if (editorComponent instanceof JTextComponent) {
                            ((JTextComponent) editorComponent).setEditable(true);
                        }
                    }
                    comboBox.setEditorActive(true);
                }
                else {
                    comboBox.setEditorActive(true);
                }
                break;
            case 2:
                comboBox.setEditable(true);
                if (comboBox.getEditor() != null) {
                    Component editor = comboBox.getEditor().getEditorComponent();
                    if (!GridConfig.disabledChecks) {
                        if (editor instanceof JTextComponent) {
                            ((JTextComponent) editor).setEditable(false);
                        }
                    }
                    comboBox.setEditorActive(false);
                }
                else {
                    comboBox.setEditorActive(false);
                }
                break;
            case 1:
                comboBox.setEditable(false);
                comboBox.setEditorActive(true);
                break;
        }

    }

    /**
     * Sets the value of the editor component.
     *
     * @param value the value of the cell
     */
    public void setValue(Object value) {
        comboBox.setSelectedItem(value);
    }

    /**
     * Returns the value contained in the editor.
     *
     * @return the value contained in the editor
     */
    public Object getCellEditorValue() {
        // Returns the editor's item rather than the selected item, so text typed in an editable
        // combo is returned too.
        return comboBox.getEditor().getItem();
    }

    /**
     * Tells the editor to stop using edits.
     *
     * @return true if editing was stopped; false if editing was not stopped and this editor should continue editing
     */
    @Override
    public boolean stopCellEditing() {
        // Commits the typed text before stopping, so the value being stopped includes it.
        if (!GridConfig.disabledChecks) {
            if (comboBox != null) {
                comboBox.commitEdit();
            }
        }

        // A CellEditorException means the value was refused; editing continues and false is
        // returned.
        try {
            if (super.stopCellEditing()) {
                if (!GridConfig.disabledChecks) {
                    // Removing the listeners stops the reused combo box from calling into this
                    // editor until it is prepared again.
                    comboBox.removeActionListener(this);
                    comboBox.removePopupMenuListener(this);
                }
                comboBox.setPopupVisible(false);

                return true;
            }
        }
        catch (CellEditorException e) {
            // still editing, just return false.
            return false;
        }

        return false;
    }

    /**
     * While editing is active, any combo action commits the edit at once.
     */
    public void actionPerformed(ActionEvent e) {
        if (!GridConfig.disabledChecks) {
            if (isEditingActive()) {
                stopCellEditing();
            }
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    /**
     * Only acts while editing is active. When the popup cancel action is 3, a cancelled popup
     * stops the edit; otherwise it cancels it.
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
        if (!GridConfig.disabledChecks) {
            if (!isEditingActive()) {
                return;
            }
            if (getComboBox().getPopupCancelAction() == 3) {
                stopCellEditing();
                return;
            }
        }
        cancelCellEditing();
    }

    /**
     * Gets the combo box editor component provided by this class.
     *
     * @return the real editor component provided by this class.
     */
    public EditorComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Keeps the combo box on the same ValueModel as this editor.
     */
    @Override
    public void setValueModel(ValueModel newModel) {
        super.setValueModel(newModel);
        comboBox.setValueModel(newModel);
    }

    @Override
    public boolean isRowSelectable(int row) {
        return true;
    }
}
