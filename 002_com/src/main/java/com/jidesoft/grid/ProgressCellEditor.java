package com.jidesoft.grid;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.CellValues;
import com.jidesoft.swing.TristateCheckBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * ProgressCellEditor displays a tri-state check box in a cell. When it is clicked, stopCellEditing()
 * will be called.
 */
public class ProgressCellEditor extends BaseCellEditor implements ActionListener, TableCellEditor {
    /**
     * The CellBoder key used to register this cell editor
     */
    public static CellEditorInfo editorKey = new CellEditorInfo("TristateCheckBox");

    /**
     * Created once and reused for every edited cell.
     */
    protected TristateCheckBox checkBox;

    /**
     * Default Constructor.
     */
    public ProgressCellEditor() {
        super();
        // Both calls run inside the constructor, so overrides run before subclass fields are
        // initialized.
        this.checkBox = createCheckBox();
        initCheckBox();
    }

    /**
     * Creates the Default CheckBox component.
     * <p/>
     * This method might be overriden to substitute default component.
     *
     * @return the CheckBox component
     */
    protected TristateCheckBox createCheckBox() {
        return new TristateCheckBox();
    }

    /**
     * Initializes default checkbox.
     */
    protected void initCheckBox() {
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Returns the state of the checkbox.
     *
     * @return the state as 0, 1 or 2
     */
    public Object getCellEditorValue() {
        // Maps the check box state to an Integer 0, 1 or 2; any other state is reported as 0.
        if (checkBox.getState() == 0) {
            return 0;
        } else if (checkBox.getState() == 1) {
            return 1;
        } else if (checkBox.getState() == 2) {
            return 2;
        }
        else { // unknown state
            return 0;
        }
    }

    /**
     * Sets the checkbox editor Value based on the state.
     *
     * @param value the state should be 0, 1 or 2.
     */
    public void setEditorValue(Object value) {
        // Non-Integer values, including null, leave the previous state unchanged.
        if (!(value instanceof Integer)) {
            return;
        }

        if (((Integer) value) == 0) {
            checkBox.setState(0);
        } else if (((Integer) value) == 1) {
            checkBox.setState(1);
        } else if (((Integer) value) == 2) {
            checkBox.setState(2);
        }
        else { // unknown state
            // Integers other than 0, 1 or 2 show as state 0.
            checkBox.setState(0);
        }
    }

    /**
     * Returns the checkbox component.
     * <p/>
     * and updates it's state according to the specified Object.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        // With a null table, colors and the listener are skipped and only the value is set.
        if (table != null) {
            setupFocusBorder();
            if (isSelected) {
                CellValues.setColorsAndFont(checkBox, table.getSelectionBackground(),
                        table.getSelectionForeground(), table.getFont());
            }
            else {
                CellValues.setColorsAndFont(checkBox, table.getBackground(),
                        table.getForeground(), table.getFont());
            }
        }
        setEditorValue(value);

        if (table != null) {
            // This listener is what ends editing on a click. actionPerformed removes it again, so
            // one click stops editing once.
            checkBox.addActionListener(this);
        }

        return checkBox;
    }

    protected void setupFocusBorder() {
        checkBox.setOpaque(true);
        checkBox.setBorder(UIDefaultsLookup.getBorder("Table.focusCellHighlightBorder"));
    }

    /**
     * @see ActionListener#actionPerformed
     * @see #stopCellEditing
     */
    public void actionPerformed(ActionEvent e) {
        // Clicks while the editor is not active are ignored and leave the listener attached.
        if (isActive()) {
            checkBox.removeActionListener(this);
            stopCellEditing();
        }
    }
}
