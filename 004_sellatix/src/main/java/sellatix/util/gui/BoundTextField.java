package sellatix.util.gui;

import javax.swing.JTextField;

/**
 * A text field that takes at most a given number of characters.
 */
public class BoundTextField extends JTextField {

    public BoundTextField(int maxLength, int columns) {
        super(new FixedLengthDocument(maxLength), null, columns);
    }
}
