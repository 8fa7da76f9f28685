package sellatix.util.gui;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
Provides a panel comprised of a label and a text field.
*/

public class TextPanel extends JPanel {
    /**
     * Null when the panel was built without a label, so getLabel can return null.
     */
    private JLabel label;
    private JTextField textField;
	
    /** Creates a text panel having the specified label and text field
     * size.
     * 
     * @param labelName the text of the label or null if no label is
     * wanted.
     * @param cols the number of columns of the text field.
     */
    public TextPanel(String labelName, int cols) {
	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	
	// With a null label name only the text field is added.
	if (labelName != null) {
	    add(label = new JLabel(labelName));
	}
	textField = new JTextField(cols);
	/* The text field shouldn't grow any wider than its preferred size. */
	textField.setMaximumSize(textField.getPreferredSize());
	
	add(textField);
    }
	
    /** Gets the text field in this panel.
     * 
     * @return the text field in this panel.
     */
    public JTextField getTextField() {
	return textField;
    }
	
    /** Sets whether this panel's components are enabled.  If the 
     * argument is false then the background of the text field will
     * be the background of this panel.  If the argument is true
     * then the text field's background will be white.
     * 
     * @param enabled true for this panel and its components to be enabled.
     */
    public void setEnabled(boolean enabled) {
	if (label != null) {
	    label.setEnabled(enabled);
	}
	textField.setEnabled(enabled);
	// Disabling also makes the field read-only, and the background change keeps a disabled field
	// from looking editable.
	textField.setEditable(enabled);
	
	if (enabled) {
	    textField.setBackground(Color.white);
	}
	else {
	    textField.setBackground(this.getBackground());
	}
    }
	
    /** Request the focus be placed upon the text field.
     */
    public void requestFocus() {
	textField.requestFocus();
    }

    /** Sets the text in the text field.
     * 
     * @param s the text.
     */
    public void setText(String s) {
	textField.setText(s);
    }

    /** Gets the text from the text field.
     * 
     * @return the text from the text field.
     */
    public String getText() {
	return textField.getText();
    }
	
    /** Gets the label for the text field.
     * 
     * @return the label for the text field.
     */
    public JLabel getLabel() {
	return label;
    }
}
