package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Property editor for an integer value.
 */
public class IntegerPropertyEditor extends AbstractPropertyEditor implements DocumentListener {

    /**
     * Creates a property editor with the given prefix.
     * No suffix is used in this case.
     * @param prefix the prefix for this property editor.
     */
    public IntegerPropertyEditor(String prefix) {
        init(prefix, "");
    }

    /**
     * Creates a property editor with the given prefix and suffix.
     * @param prefix the prefix for this property editor.
     * @param suffix the suffix for this property editor.
     */
    public IntegerPropertyEditor(String prefix, String suffix) {
        init(prefix, suffix);
    }

    /**
     * Initialize the field with the prefix and suffix.
     * @param prefix the prefix.
     * @param suffix the suffix.
     */
    private void init(String prefix, String suffix) {
        // The listener is on doc before it is installed, so every edit passes through the inner
        // IntegerDocument check.
        doc.addDocumentListener(this);
        txtInput.setDocument(doc);
        setLayout(new BorderLayout());
        if (prefix != null && prefix.length() > 0) {
            // Labels are created only for non-empty text. Otherwise the field stays null.
            prefixLabel = new JLabel(prefix);
            add(prefixLabel, BorderLayout.WEST);
        }
        add(txtInput, BorderLayout.CENTER);
        if (suffix != null && suffix.length() > 0) {
            suffixLabel = new JLabel(suffix);
            add(suffixLabel, BorderLayout.EAST);
        }
    }


    /**
     * Change notification for the document.
     * @param e The change event.
     * @see javax.swing.event.DocumentListener#changedUpdate
     */
    public void    changedUpdate(DocumentEvent e) {
        setDirty();
    }

    /**
     * Remove update notification for the document.
     * @param e The change event.
     * @see javax.swing.event.DocumentListener#removeUpdate
     */
    public void    removeUpdate(DocumentEvent e) {
        setDirty();
    }

    /**
     * Insert update notification for the document.
     * @param e The change event.
     * @see javax.swing.event.DocumentListener#insertUpdate
     */
    public void    insertUpdate(DocumentEvent e) {
        setDirty();
    }

    /**
     * Set this dirty if this is not from one of the setValue methods.
     */
    private void setDirty() {
        if (!fromSetValue) {
            setDirty(true);
        }
    }

    /**
     * Get the lowest number allowed.
     * @return minimum number or Integer.MIN_VALUE by default.
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * Set the lowest acceptable number.
     * @param val the value to set.
     */
    public void setMinValue(int val) {
        minValue = val;
    }

    /**
     * Get the highest number allowed.
     * @return maximum number or Integer.MAX_VALUE by default.
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Set the highest acceptable number.
     * @param val the value to set.
     */
    public void setMaxValue(int val) {
        maxValue = val;
    }

    /**
     * Text document object only accepts integer input.
     */
    class IntegerDocument extends PlainDocument {

        /**
         * Inserts a string as content.
         * If the string is not an integer, then it is not inserted.
         * Up to the min/max ranges are allowed.
         * @param offset the starting offset >= 0.
         * @param machine the string to insert, null indicates no-op.
         * @param attr the attributes for the inserted text.
         */
        public void insertString(int offset, String machine,
                                 AttributeSet attr)
                             throws BadLocationException {
            boolean state = true;
            try {
                // The text that the insert produces is parsed and range-checked. A null or empty
                // piece passes.
                if (machine != null && machine.length() > 0) {
                    String text = getText(0, getLength());
                    String result = text.substring(0, offset) + machine + text.substring(offset);
                    // A lone "-" is allowed while negatives are in range; other text that does
                    // not parse, such as "a", is rejected with a beep.
                    if (!(result.equals("-") && minValue < 0)) {
                        int newval = Integer.parseInt(result);
                        // Partial input may still grow towards the range, so only values already
                        // past it on their own side are rejected.
                        if ((newval > maxValue && newval > 0) || (newval < minValue && newval < 0)) {
                            throw new Exception();
                        }
                    }
                }
            }
            // if the string was mangled, we beep audiably.
            catch (Exception xxx) {
                state = false;
                Toolkit.getDefaultToolkit().beep();
            }
            // if we get here, we validated the string.
            if (state) {
                super.insertString(offset, machine, attr);
            }
        }

    }

    /**
     * Sets the size of the text editor.
     * This is a wrapper for the <code>setColumns</code> method of the
     * <code>JTextField</code> that handles this for you.
     * @param size the size to set.
     */
    public void setEditorSize(int size) {
        if (size > 0) {
            txtInput.setColumns(size);
        }
    }

    /**
     * Get the value as the string entered in the editor.
     *
     * @return the entered data from the text box editor displayed.
     * @see sellatix.util.gui.AbstractPropertyEditor#getValue
     */
    public Object getValue() {
        // Returns the raw text, not an Integer, and it may be empty.
        return txtInput.getText();
    }

    /**
     * Sets the value.
     *
     * @param value to set.
     * @see sellatix.util.gui.AbstractPropertyEditor#setValue
     */
    public void setValue(Object value) {
        if (value != null) {
            // The flag stays set for every document event of setText and is cleared below.
            fromSetValue = true;
            String txt = (String)value;
            // Records the value as given, even if the document rejects some of the text. It can
            // therefore differ from getValue.
            lastSetValue = txt;
            txtInput.setText(txt);
            fromSetValue = false;
        }
    }

    /**
     * Enables/disables the component and its contents.
     * Convenience method.
     * @param b The value to set.
     */
    public void  setEnabled(boolean b) {
        super.setEnabled(b);
        txtInput.setEnabled(b);
    }

    /**
     * Gets the input text field.
     * @return the input text field.
     */
    public JTextField getTxtInput() {
        return txtInput;
    }

    /**
     * Gets the last set value.
     * @return the last set value.
     */
    public String getLastSetValue() {
        return lastSetValue;
    }

    /**
     * Sets the preferred size of the editor.
     * @param width the width.
     * @param height the height.
     */
    public void setEditorPreferredSize(int width, int height) {
        txtInput.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Sets the preferred size of the label.
     * @param width the width.
     * @param height the height.
     */
    public void setLabelPreferredSize(int width, int height) {
        // Needs a non-empty prefix at construction; otherwise prefixLabel is null.
        prefixLabel.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Sets the preferred size of the suffix label.
     * @param width the width.
     * @param height the height.
     */
    public void setSuffixLabelPreferredSize(int width, int height) {
        // Needs a non-empty suffix at construction; otherwise suffixLabel is null.
        suffixLabel.setPreferredSize(new Dimension(width, height));
    }

    private JTextField txtInput       = new JTextField(10);
    private boolean    fromSetValue   = false;
    private String     lastSetValue;
    private IntegerDocument doc = new IntegerDocument();
    protected JLabel prefixLabel;
    protected JLabel suffixLabel;

    /**
     * By default the limits span the whole int range. They are package-visible so the inner
     * document can read them.
     */
    int minValue = Integer.MIN_VALUE;
    int maxValue = Integer.MAX_VALUE;

}
