/*
 * Edits a string in a text field placed between an optional prefix label and an optional postfix
 * label. The editor listens to its own field's document, so every insert, remove or attribute
 * change reports dirty through setDirty, except while setValue writes the text and fromSetValue
 * suppresses it.
 */
package sellatix.util.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A PropertyEditor for String objects.
 *
 */

public class StringPropertyEditor extends AbstractPropertyEditor 
implements DocumentListener {

    protected JTextField txtInput = new JTextField(10);
    protected JLabel prefixLabel;

    private boolean fromSetValue = false;

    public StringPropertyEditor(String prefix) {
	init(prefix, "");
    }

    public StringPropertyEditor(String prefix, String postfix) {
	init(prefix, postfix);
    }

    private void init(String prefix, String postfix) {
	txtInput.getDocument().addDocumentListener(this);
	setLayout(new BorderLayout());
	if (prefix.length() > 0) {
	    prefixLabel = new JLabel(prefix);
	    add(prefixLabel, BorderLayout.WEST);
	}
	add(txtInput, BorderLayout.CENTER);
	if (postfix.length() > 0) {
	    add(new JLabel(postfix), BorderLayout.EAST);
	}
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

    private void setDirty() {
	if (!fromSetValue) {
	    setDirty(true);
	}
    }
    
    public void setEditorSize(int len) {
	if (len > 0) {
	    txtInput.setColumns(len);
	}
    }

    public void setEditorPreferredSize(int width, int height) {
	txtInput.setPreferredSize(new Dimension(width, height));
    }

    public void setLabelPreferredSize(int width, int height) {
	// prefixLabel is null when the prefix was empty, so this then throws a NullPointerException.
	prefixLabel.setPreferredSize(new Dimension(width, height));
    }
	
    public Object getValue() {
	return txtInput.getText();
    }

    public void setValue(Object s) {
	// Null is ignored and keeps the current text; any other value must be a String or the cast
	// fails. setText fires its document events synchronously, so the raised flag keeps them from
	// marking the editor dirty.
	if (s != null) {
	    fromSetValue = true;
	    txtInput.setText((String)s);
	    fromSetValue = false;
	}
    }

    public void setEnabled(boolean enabled) {
	super.setEnabled(enabled);
	txtInput.setEnabled(enabled);
    }
}
