package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.Format;
import java.text.ParseException;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatterFactory;

/**
 * <code>FormattedTextFieldCellEditor</code> is a cell editor that uses a JFormattedTextField as its editor component.
 *
 * @see JFormattedTextField
 */
public class FormattedTextFieldCellEditor extends ContextSensitiveCellEditor implements FocusListener {
    private static final long serialVersionUID = -4551936760002995641L;

    /**
     * The editor component.
     */
    protected JFormattedTextField textField;

    /**
     * The column value type.
     */
    private Class<?> _valueType;

    /**
     * Cleared by the text field when it reports an invalid edit while the value is being set.
     */
    boolean valueAccepted;

    /**
     * True while {@link #setCellEditorValue(Object)} puts a new value into the text field. Invalid edits are not
     * reported by the text field during that time.
     */
    boolean updatingValue;

    /**
     * Creates a FormattedTextFieldCellEditor without verification.
     *
     */
    public FormattedTextFieldCellEditor() {
        this(String.class);
    }

    /**
     * Creates a FormattedTextFieldCellEditor without verification.
     *
     * @param type the column value type
     */
    public FormattedTextFieldCellEditor(Class<?> type) {
        this(type, (Format) null);
    }

    /**
     * Creates a FormattedTextFieldCellEditor with a given format.
     *
     * @param type   the column value type
     * @param format the Format for the formatted text field.
     */
    public FormattedTextFieldCellEditor(Class<?> type, Format format) {
        super();
        _valueType = type;
        // The field must exist before configureTextField runs, because that method installs the
        // focus listener and key bindings on it.
        textField = createFormattedField(format);
        configureTextField();
    }

    /**
     * Creates a FormattedTextFieldCellEditor with a given formatter.
     *
     * @param type   the column value type
     * @param formatter the AbstractFormatter for the formatted text field.
     */
    public FormattedTextFieldCellEditor(Class<?> type, JFormattedTextField.AbstractFormatter formatter) {
        super();
        _valueType = type;
        textField = createFormatterField(formatter);
        configureTextField();
    }

    /**
     * Creates a formatted text field.
     *
     * @param format the format 
     * @return the formatted text field
     */
    protected JFormattedTextField createFormattedField(Format format) {
        return new FormatTextField(this, format);
    }

    /**
     * Creates a formatted text field.
     *
     * @param formatter the formatter
     * @return the formatted text field
     */
    protected JFormattedTextField createFormatterField(JFormattedTextField.AbstractFormatter formatter) {
        return new FormatterTextField(this, formatter);
    }

    protected void applyBorder() {
        textField.setBorder(DEFAULT_CELL_EDITOR_BORDER);
    }

    protected void configureTextField() {
        textField.addFocusListener(this);
        // Losing focus commits text the formatter accepts and reverts text it rejects.
        textField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
        InputMap im = textField.getInputMap(JComponent.WHEN_FOCUSED);
        // only the topmost parent input map loses the enter and escape bindings
        while (im.getParent() != null) {
            im = im.getParent();
        }
        // With these bindings removed, the field no longer handles Enter and Escape through this
        // map.
        im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        im.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConverterContext(ConverterContext converterContext) {
        super.setConverterContext(converterContext);
        // The formatter factory is installed again on every context change, so a formatter carried
        // as the context's user object replaces the one given at construction.
        installFormatterFactory();
    }

    /**
     * Leaves the current formatter factory untouched when there is no context or its user object
     * is not an AbstractFormatter.
     */
    private void installFormatterFactory() {
        if (getConverterContext() == null) {
            return;
        }
        if (getConverterContext().getUserObject() instanceof JFormattedTextField.AbstractFormatter) {
            textField.setFormatterFactory(new DefaultFormatterFactory((JFormattedTextField.AbstractFormatter) getConverterContext().getUserObject()));
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object getCellEditorValue() {
        // The field's formatter is tried first. A ParseException falls through to string
        // conversion, but a null the formatter returns is used as is.
        try {
            if (textField.getFormatter() != null) {
                return textField.getFormatter().stringToValue(textField.getText());
            }
        }
        catch (ParseException e) {
            // fall back to the converter
        }
        // An explicit converter takes precedence over the converter registered for the column
        // value type.
        if (getConverter() != null) {
            return getConverter().fromString(textField.getText(), getConverterContext());
        }
        else {
            return ObjectConverterManager.fromString(textField.getText(), _valueType, getConverterContext());
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setCellEditorValue(Object value) {
        // A null value is shown as empty text without consulting any converter.
        String text = value == null ? "" : (getConverter() != null ? getConverter().toString(value, getConverterContext()) : ObjectConverterManager.toString(value, _valueType, getConverterContext()));
        try {
            // While updatingValue is set, the field's invalidEdit clears valueAccepted instead of
            // giving error feedback, so text the field rejects leaves a null value.
            updatingValue = true;
            valueAccepted = true;
            textField.setText(text);
            // make sure we call setValue so that the editValid property is set to true.
            if (valueAccepted) {
                textField.setValue(value);
            }
            else {
                textField.setValue(null);
            }
        }
        finally {
            // Both flags are reset even if setText or setValue throws, so later user edits report
            // invalid input normally.
            updatingValue = false;
            valueAccepted = false;
        }
        // A partial selection is widened to the whole text, and with no selection the caret is
        // left where it is.
        if (textField.getSelectedText() != null)
            textField.selectAll();
    }

    /**
     * {@inheritDoc}
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Without a table, the border, colours and font stay as they were.
        if (table != null) {
            applyBorder();
            JideSwingUtilities.installColorsAndFont(textField, table.getBackground(), table.getForeground(), table.getFont());
        }
        setCellEditorValue(value);

        if (textField != null) {
            // Style 0 keeps the field's current editability. Any other style makes it editable
            // only for style 3.
            if (getEditorStyle() != 0) {
                textField.setEditable(getEditorStyle() == 3);
            }
        }
        return textField;
    }

    /**
     * Focus gained handler. Does nothing.
     *
     * @param e the FocusEvent
    */
    public void focusGained(FocusEvent e) {
    }

    /**
     * Focus lost handler. Does nothing.
     *
     * @param e the FocusEvent
     */
    public void focusLost(FocusEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEditorStyleSupported(int supportedStyle) {
        // These are the styles getTableCellEditorComponent handles, and any other style is
        // reported as unsupported.
        switch (supportedStyle) {
            case 0:
            case 2:
            case 3:
                return true;
            default:
                break;
        }
        return false;
    }
}
