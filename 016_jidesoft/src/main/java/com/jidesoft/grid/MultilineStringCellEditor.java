/*
 * Supplies a table cell editor for multi-line strings. createExComboBox hands off to a protected
 * factory that builds an editable MultilineStringExComboBox, which a subclass can override. A
 * shared EditorContext is built once when the class loads.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.MultilineStringExComboBox;

/**
 * A cell editor for multi-line strings. The value is edited in an editable MultilineStringExComboBox.
 */
public class MultilineStringCellEditor extends ExComboBoxCellEditor {
    private static final long serialVersionUID = -7604547934114457504L;

    /**
     * Shared by every instance and assigned once, in the static initializer below.
     */
    public static final EditorContext CONTEXT;

    static {
        // The string is stored XOR-encoded and decoded once when the class loads.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 23;
                    break;
                case 4:
                    key = 13;
                    break;
                case 5:
                    key = 123;
                    break;
                default:
                    key = 98;
                    break;
            }
            // Each character is XORed with 26 ^ key, where key repeats every seven positions; at
            // index 8, 8 % 7 = 1 picks key 23, giving mask 26 ^ 23 = 13.
            chars[index] = (char) (chars[index] ^ (26 ^ key));
            index++;
        } while (index < chars.length);
        CONTEXT = new EditorContext(new String(chars).intern());
    }

    /**
     * All construction goes through createMultilineStringExComboBox, so overriding that method
     * changes the combo box this editor uses.
     */
    @Override public ExComboBox createExComboBox() {
        return createMultilineStringExComboBox();
    }

    protected MultilineStringExComboBox createMultilineStringExComboBox() {
        MultilineStringExComboBox editor = new MultilineStringExComboBox();
        // Being editable lets the text be typed directly into the combo box field.
        editor.setEditable(true);
        return editor;
    }
}
