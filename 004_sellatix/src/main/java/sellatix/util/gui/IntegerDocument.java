package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document object only accepts integer input.
 *
 */
public class IntegerDocument extends PlainDocument {

    /**
     * Constructs a document that only accepts Integer values.
     * Each position does not have a fixed size, just the range given.
     */
    public IntegerDocument(int min, int max) {
        this(min, max, 0);
    }

    /**
     * Constructs a document that only accepts Integer values.
     * Each position has a fixed string length, which ends up setting
     * the maximum size.
     * @param min specifiy the minimum acceptable value
     * @param max specifiy the maximum acceptable value
     * @param strLen if number requires leading zeroes, use to make
     * certain value in box of preset size / length
     */
    public IntegerDocument(int min, int max, int strLen) {
        super();
        this.min    = min;
        this.max    = max;
        this.strLen = strLen;
    }

    /**
     * Gets the current Integer value of this document.
     */
    public int getValue() {
        return currentValue;
    }

    /**
     * Inserts a string as content.
     * @param offset the starting offset >= 0.
     * @param machine the string to insert, null indicates no-op.
     * @param attr the attributes for the inserted text.
     */
    public void insertString(int offset, String machine,
                             AttributeSet attr)
                 throws BadLocationException {
        if (machine == null) {
            return;
        }
        // we construct a new String out of what the document will
        // look like after the insertString takes place.
        int docLen = getLength();
        // Builds the text as it would look after the insert, so the whole result is checked, not
        // just the new piece. Example: inserting "3" at offset 1 into "12" checks "132".
        String newString = "";
        if (docLen == 0) {
            newString = machine;
        }
        else {
            String oldString = getText(0, docLen);
            StringBuffer sb = new StringBuffer(oldString);
            sb.insert(offset, machine);
            newString = sb.toString();
        }
        // and here comes the verification bit.
        try {
            // Value and text change only when the check passes. A rejected edit leaves both as
            // they were.
            currentValue = checkInput(newString);
            super.insertString(offset, machine, attr);
        }
        // if the string was mangled, we beep audiably.
        catch (Exception xxx) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Removes a section of text, but only if the remaining text is
     * still an acceptable value.
     * @param offset the starting offset
     * @param len the number of characters to remove
     */
    public void remove(int offset, int len) throws BadLocationException {
        int docLen = getLength();
        String oldString = getText(0, docLen);
        // Example: remove(1, 1) on "123" checks "13".
        String beg = oldString.substring(0, offset);
        String end = oldString.substring(offset + len, docLen);
        String newString = beg + end;
        try {
            currentValue = checkInput(newString);
            super.remove(offset, len);
        }
        // if the string was mangled, we beep audiably.
        catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Checks the proposed text against the range and string length.
     * An empty string counts as 0.
     * @return the parsed value
     * @exception NumberFormatException if the value is not acceptable
     */
    public int checkInput(String proposedValue) throws NumberFormatException {
        int newValue = 0;
        // Empty text counts as 0, so clearing the field is rejected when 0 lies outside min..max.
        if (proposedValue.length() > 0) {
            // A lone "-" does not parse. A negative value therefore cannot be typed one character
            // at a time; it must arrive in a single insert.
            newValue = Integer.parseInt(proposedValue);
        }
        // With strLen above 0 the text length is capped too. Example: min 0, max 255, strLen 3
        // accepts "007" but rejects "0007".
        if (strLen > 0) {
            if ((min <= newValue) && (newValue <= max) &&
                (proposedValue.length() <= strLen)) {
                return newValue;
            }
        }
        else {
            if ((min <= newValue) && (newValue <= max)) {
                return newValue;
            }
        }
        // Parse failures and range failures both end here, so callers cannot tell them apart.
        throw new NumberFormatException();
    }

    private int min, max, strLen;
    private int currentValue;
}
