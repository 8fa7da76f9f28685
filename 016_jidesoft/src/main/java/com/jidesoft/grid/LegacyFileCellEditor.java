/*
 * Edits file values in a table cell through a FileChooserComboBox. createAbstractComboBox
 * delegates to the protected createFileChooserComboBox, so a subclass can override that one method
 * to supply a configured combo box. A single shared EditorContext is built in the static
 * initializer from a character array transformed by a per-index XOR.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.FileChooserComboBox;

/**
 * The editor for file cells. It uses FileChooserComboBox as the editor
 * component.
 */
public class LegacyFileCellEditor extends AbstractComboBoxCellEditor {

    private static final long serialVersionUID = -6352398433237352641L;

    /**
     * One instance for the whole class, assigned in the static block; because it is final, it
     * cannot be replaced afterwards.
     */
    public static final EditorContext CONTEXT;

    @Override
    public AbstractComboBox createAbstractComboBox() {
        return createFileChooserComboBox();
    }

    /**
     * Override point for subclasses; it returns a fresh combo box on each call and applies no
     * settings here.
     */
    protected FileChooserComboBox createFileChooserComboBox() {
        return new FileChooserComboBox();
    }

    // Decodes the context name; strings of at most one char are decoded once before the length check.
    static {
        // Each character is XORed with key ^ mask, with the mask chosen by index % 7, so
        // characters seven positions apart share a mask. The loop alternates between transforming
        // a character and checking the end.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 70;
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                // The name is interned before it is wrapped in the EditorContext.
                CONTEXT = new EditorContext(new String(chars).intern());
                break;
            }
            decodeNext = true;
        }
    }
}
