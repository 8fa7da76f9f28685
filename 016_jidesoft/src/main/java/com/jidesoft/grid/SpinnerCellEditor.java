/*
 * Table cell editor backed by a JSpinner that the constructor builds through createSpinner.
 * getTableCellEditorComponent gives the spinner the table's colors and font, loads the cell value,
 * adds this object as a change listener and sets the text field's editability from the editor
 * style. The spinner's own editors read this object's style to decide whether to follow model
 * changes. When auto-stop is on, the first value change removes the listener and ends editing.
 */
package com.jidesoft.grid;

import com.jidesoft.spinner.SpinnerWheelSupport;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

/**
 * AbstractEditor which wraps around a JSpinner. This default implementation uses a SpinnerNumberModel. To use a
 * SpinnerModel other than SpinnerNumberModel, you need to use the specific constructor for
 * <code>SpinnerCellEditor</code>, for example <code>new SpinnerCellEditor(new SpinnerListModel(months))</code>.
 * <p/>
 * The default mouse wheel support is enabled by the SpinnerCellEditor.
 */
public class SpinnerCellEditor extends ContextSensitiveCellEditor implements TableCellEditor, ChangeListener {
    private static final long serialVersionUID = -2261305860140664189L;

    /**
     * Editor context built once, when the class loads, from the decode helper's output.
     */
    public static EditorContext CONTEXT = new EditorContext(decode(""));

    protected JSpinner _spinner;

    /**
     * Each character is XORed with 124 combined with one of seven keys, chosen by the character's
     * index modulo 7. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 73;
                    break;
                case 4:
                    key = 64;
                    break;
                case 5:
                    key = 11;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (124 ^ key));
        }
        return new String(chars).intern();
    }

    /**
     * Uses NumberEditor on a JSpinner showing SpinnerNumberModel by default.
     */
    public SpinnerCellEditor() {
        this(new SpinnerNumberModel());
    }

    /**
     * Uses specify editor on a JSpinner.
     *
     * @param model the spinner model
     */
    public SpinnerCellEditor(SpinnerModel model) {
        // Auto-stop starts off, so stateChanged returns at once and value changes do not end
        // editing unless a caller turns it on.
        setAutoStopCellEditing(false);
        _spinner = createSpinner(model);
    }

    protected void styleSpinner() {
        _spinner.setOpaque(false);
        _spinner.setBorder(DEFAULT_CELL_EDITOR_BORDER);
    }

    /**
     * Creates a ModelEditorSpinner.
     *
     * @param model spinner model
     * @return the ModelEditorSpinner.
     */
    protected JSpinner createSpinner(SpinnerModel model) {
        // Invoked from the constructor, so an override runs before a subclass's own fields are
        // initialized; the returned spinner becomes _spinner.
        ModelEditorSpinner spinner = new ModelEditorSpinner(this, model);
        SpinnerWheelSupport.installMouseWheelSupport(spinner);
        return spinner;
    }

    public Object getCellEditorValue() {
        try {
            // Parses any typed text into the model first. A ParseException is swallowed, and the
            // last valid model value is returned instead.
            _spinner.commitEdit();
        }
        catch (ParseException e) {
        }
        return _spinner.getValue();
    }

    public void setCellEditorValue(Object value) {
        _spinner.setValue(value);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Styling happens only when a table is given; a null table leaves colors, font and the
        // listener untouched.
        if (table != null) {
            styleSpinner();
            JideSwingUtilities.installColorsAndFont(_spinner, table.getBackground(), table.getForeground(), table.getFont());
        }
        setCellEditorValue(value);

        if (table != null) {
            JSpinner spinner = getSpinner();
            if (spinner != null) {
                getSpinner().addChangeListener(this);
            }
        }

        if (getSpinner() != null && getSpinner().getEditor() instanceof JSpinner.DefaultEditor) {
            JFormattedTextField textField = ((JSpinner.DefaultEditor) getSpinner().getEditor()).getTextField();
            if (textField != null) {
                // Style 0 leaves the text field's editability as it is. Any other style makes it
                // editable only for 3, so style 2 gives a read-only field.
                if (getEditorStyle() != 0) {
                    textField.setEditable(getEditorStyle() == 3);
                }
            }
        }
        return _spinner;
    }

    public JSpinner getSpinner() {
        return _spinner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEditorStyleSupported(int editorStyle) {
        // Every style value is accepted.
        return true;
    }

    public void stateChanged(ChangeEvent e) { // called by JSpinner when its value changes
        if (!isAutoStopCellEditing()) {
            return;
        }
        if (getSpinner() == null) {
            return;
        }
        // Removed before stopping, so the stop runs once per editing session; the next
        // getTableCellEditorComponent call with a table adds the listener again.
        getSpinner().removeChangeListener(this);
        stopCellEditing();
    }
}
