/*
 * Adapts a combo box built by a subclass into a JTable cell editor. Each call to
 * getTableCellEditorComponent styles the shared combo box from the table and feeds it the value
 * model, editor context and cell value. It then attaches this editor as action and popup listener
 * and applies the editing mode. An edit ends through stopCellEditing, either directly or, when
 * auto-stop is on, from an action or a cancelled popup. A successful stop commits, detaches both
 * listeners and hides the popup, so the next session attaches them again.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import com.jidesoft.combobox.AbstractEditorComboBox;
import com.jidesoft.model.ValueModel;
import com.jidesoft.swing.CellValues;

public abstract class AbstractComboBoxCellEditor extends BaseCellEditor implements ActionListener, PopupMenuListener, TableCellEditor {

    /**
     * The component which is used as a cell editor.
     */
    protected AbstractEditorComboBox _comboBox = createComboBox();

    /**
     * Runs only when a table is given, and only on that path; it tags the box with this editor and
     * strips the borders of both the box and its editor component.
     */
    protected void configureEditor() {
        _comboBox.putClientProperty("AbstractComboBox.isTableCellEditor", this);
        _comboBox.setBorder(BaseCellEditor.emptyBorder);
        ((JComponent) _comboBox.getEditor().getEditorComponent()).setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Creates the combo box which is used as the cell editor.
     *
     * @return the combo box.
     */
    public abstract AbstractEditorComboBox createComboBox();

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (table != null) {
            configureEditor();
            CellValues.setColorsAndFont(_comboBox, table.getBackground(),
                    table.getForeground(), table.getFont());
        }

        _comboBox.setValueModel(getValueModel());
        _comboBox.setEditorContext(getEditorContext());
        setEditorValue(value);

        // register this editor as listener only once
        boolean hasActionListener = false;
        // The identity check keeps a second registration out during one editing session; after a
        // successful stop removes the listener, the next call adds it again.
        final ActionListener[] listeners = _comboBox.getActionListeners();
        for (ActionListener listener : listeners) {
            if (listener == this) {
                hasActionListener = true;
                break;
            }
        }
        if (!hasActionListener) {
            _comboBox.addActionListener(this);
        }
        // The popup listener is needed so that popupMenuCanceled can end or cancel the edit.
        final PopupMenuListener[] popupMenuListeners = _comboBox.getPopupMenuListeners();


        boolean hasPopupMenuListener = false;
        for (PopupMenuListener popupMenuListener : popupMenuListeners) {
            if (popupMenuListener == this) {
                hasPopupMenuListener = true;
                break;
            }
        }
        if (!hasPopupMenuListener) {
            _comboBox.addPopupMenuListener(this);
        }
        updateEditorMode();

        return _comboBox;
    }

    /**
     * Maps getMode onto the box: 1 disables the editor but flags it editable, 2 enables it with a
     * read-only text field, and 3 enables it with an editable text field; any other mode leaves
     * the state as it was.
     */
    void updateEditorMode() {
        if (_comboBox == null) {
            return;
        }

        switch (getMode()) {
            case 1: {
                _comboBox.setEditorEnabled(false);
                _comboBox.setEditorEditable(true);
            }
            break;
            case 2: {
                _comboBox.setEditorEnabled(true);
                if (_comboBox.getEditor() != null) {
                    Component editor = _comboBox.getEditor().getEditorComponent();
                    if (editor instanceof JTextComponent) {
                        ((JTextComponent) editor).setEditable(false);
                    }
                    _comboBox.setEditorEditable(false);
                }
                else {
                    _comboBox.setEditorEditable(false);
                }
            }
            break;
            case 3: {
                _comboBox.setEditorEnabled(true);
                if (_comboBox.getEditor() != null) {
                    Component editor = _comboBox.getEditor().getEditorComponent();
                    if (editor instanceof JTextComponent) {
                        ((JTextComponent) editor).setEditable(true);
                    }
                }
                _comboBox.setEditorEditable(true);
            }
            break;
        }
    }

    public void setEditorValue(Object value) {
        _comboBox.setSelectedItem(value);
    }

    /**
     * Reads the editor's item rather than the selected list entry, so the table gets whatever the
     * editor component currently holds.
     */
    public Object getCellEditorValue() {
        Object item = _comboBox.getEditor().getItem();
        return item;
    }

    @Override
    public boolean stopCellEditing() {
        // Committing before super.stopCellEditing makes getCellEditorValue see the editor's latest
        // content.
        if (_comboBox != null) {
            _comboBox.commitEdit();
        }
        try {
            boolean result = super.stopCellEditing();
            if (result) {
                _comboBox.removeActionListener(this);
                _comboBox.removePopupMenuListener(this);
                _comboBox.setPopupVisible(false);
            }
            return result;
        } catch (CellEditorException e) {
            return false;
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (isAutoStopEditing()) {
            stopCellEditing();
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        // In mode 3 a cancelled popup keeps the typed input by stopping; in the other modes it
        // discards the edit.
        if (isAutoStopEditing()) {
            if (getComboBox().getEditorMode() == 3) {
                stopCellEditing();
            }
            else {
                cancelCellEditing();
            }
        }
    }

    public AbstractEditorComboBox getComboBox() {
        return _comboBox;
    }

    @Override
    public void setValueModel(ValueModel valueModel) {
        super.setValueModel(valueModel);
        _comboBox.setValueModel(valueModel);
    }

    /**
     * Checks to see if the cell can be selected.
     * <p/>
     * Combo box cells are always selectable.
     *
     * @param index index of the row
     * @return true always
     */
    @Override
    public boolean isRowSelectable(int index) {
        return true;
    }
}
