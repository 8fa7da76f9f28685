/*
 * Edits a cell through a JPasswordField so typed characters are masked. Incoming values may be
 * char arrays or any object shown through toString, with null becoming empty text, while the value
 * handed back is always the field's char array rather than a String. CONTEXT is the same instance
 * the password renderer exposes.
 */
package com.jidesoft.grid;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This class implement a PasswordField editor that supports editing a Password.
 */
public class PasswordCellEditor extends TextFieldCellEditor {
    private static final long serialVersionUID = -2886745884667666751L;
    public static final EditorContext CONTEXT = new EditorContext(decode(""));

    public PasswordCellEditor() {
        super(String.class);
    }

    @Override
    protected JTextField createTextField() {
        // getCellEditorValue casts textField to JPasswordField, so this override must keep
        // returning one.
        return new JPasswordField();
    }

    @Override
    public void setCellEditorValue(Object object) {
        if (object instanceof char[]) {
            // A char array is turned into text directly; calling toString on it would give the
            // array's identity string instead of its characters.
            textField.setText(new String((char[]) object));
        }
        else {
            textField.setText(object == null ? "" : object.toString());
        }
    }

    @Override
    public Object getCellEditorValue() {
        return ((JPasswordField) textField).getPassword();
    }

    // XOR-decodes an encoded string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 98;
                    break;
                case 5:
                    key = 78;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (95 ^ key));
        }
        return new String(chars).intern();
    }
}
