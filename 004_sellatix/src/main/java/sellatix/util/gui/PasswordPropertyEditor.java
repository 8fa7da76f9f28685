/*
 * Property editor that shows a password field, stores its value encrypted through RouterUtil under
 * a settable key, and marks itself dirty when the user edits the text. setValue decrypts the
 * stored string into the field and getValue encrypts the field text back, both with the same key,
 * so the key has to be set before either call for values to round-trip. Text written by setValue
 * itself does not set the dirty flag.
 */
package sellatix.util.gui;

import sellatix.util.RouterUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PasswordPropertyEditor extends AbstractPropertyEditor
        implements DocumentListener {
    protected JPasswordField txtInput = new JPasswordField(10);
    protected JLabel prefixLabel;
    /**
     * True only while setValue writes the field, so the document events it triggers are not taken
     * as user edits.
     */
    private boolean fromSetValue = false;
    private static final String DEFAULT_KEY = "<ENCRYPTION_KEY>";
    /**
     * Used by both getValue and setValue; a null or empty key passed to setEncryptionKey falls
     * back to DEFAULT_KEY.
     */
    private String key = DEFAULT_KEY;

    public PasswordPropertyEditor(String prefix) {
        init(prefix, "");
    }

    public PasswordPropertyEditor(String prefix, String suffix) {
        init(prefix, suffix);
    }

    public void setEncryptionKey(String aKey) {
        if (aKey == null || aKey.length() == 0) {
            key = DEFAULT_KEY;
        } else {
            key = aKey;
        }
    }

    private void init(String prefix, String suffix) {
        // Every insert, remove or attribute change in the field's document reaches setDirty
        // through the three listener methods below.
        txtInput.getDocument().addDocumentListener(this);
        setLayout(new BorderLayout());

        if (prefix.length() > 0) {
            prefixLabel = new JLabel(prefix);
            add(prefixLabel, BorderLayout.WEST);
        }
        add(txtInput, BorderLayout.CENTER);
        if (suffix.length() > 0) add(new JLabel(suffix), BorderLayout.EAST);
    }

    public void changedUpdate(DocumentEvent e) {
        setDirty();
    }

    public void removeUpdate(DocumentEvent e) {
        setDirty();
    }

    public void insertUpdate(DocumentEvent e) {
        setDirty();
    }

    public void requestEditorFocus() {
        txtInput.requestFocus();
    }

    /**
     * Every document event of setValue is swallowed; setValue clears the flag afterwards, so
     * later user edits mark the editor dirty.
     */
    private void setDirty() {
        if (!fromSetValue) setDirty(true);
    }

    /** the number of columns */
    public void setEditorSize(int size) {
        if (size > 0) txtInput.setColumns(size);
    }

    public void setEditorPreferredSize(int width, int height) {
        txtInput.setPreferredSize(new Dimension(width, height));
    }

    public void setLabelPreferredSize(int width, int height) {
        prefixLabel.setPreferredSize(new Dimension(width, height));
    }

    public Object getValue() {
        String val = new String(txtInput.getPassword());
        // An empty field is returned as the empty string without encryption, matching setValue,
        // which also skips decrypting an empty value.
        if (val.length() > 0) {
            val = RouterUtil.encrypt(val, key);
        }
        return val;
    }

    public char[] getFieldText() {
        return txtInput.getPassword();
    }

    public void setValue(Object value) {
        // A null value leaves the field text and the dirty state unchanged.
        if (value != null) {
            fromSetValue = true;
            String val = (String) value;
            if (val.length() > 0) {
                val = RouterUtil.decrypt(val, key);
            }
            txtInput.setText(val);
            fromSetValue = false;
        }
    }

    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        txtInput.setEnabled(flag);
    }
}
