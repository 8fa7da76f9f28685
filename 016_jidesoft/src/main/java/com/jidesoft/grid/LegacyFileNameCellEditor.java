/*
 * Edits file names in a table cell through a FileNameChooserComboBox. createAbstractComboBox
 * delegates to the protected createFileNameChooserComboBox, so a subclass can override just that
 * factory. The class-wide EditorContext is built once in the static initializer from a per-index
 * XOR of a character array.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.FileNameChooserComboBox;

public class LegacyFileNameCellEditor extends AbstractComboBoxCellEditor {
    private static final long serialVersionUID = 487916752660007504L;

    /**
     * Shared by every instance, set only in the static block and final from then on.
     */
    public static final EditorContext CONTEXT;

    @Override
    public AbstractComboBox createAbstractComboBox() {
        return createFileNameChooserComboBox();
    }

    /**
     * Override point for subclasses; it returns a new combo box on every call, with nothing
     * configured here.
     */
    protected FileNameChooserComboBox createFileNameChooserComboBox() {
        return new FileNameChooserComboBox();
    }

    // Decodes the context name; strings of at most one char are decoded once before the length check.
    static {
        // Each character is XORed with key ^ mask, the mask cycling through seven constants by
        // index % 7. Transform and end-check steps alternate until the index reaches the length.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 18;
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                // The context name is interned before the EditorContext is created.
                CONTEXT = new EditorContext(new String(chars).intern());
                break;
            }
            decodeNext = true;
        }
    }

}
