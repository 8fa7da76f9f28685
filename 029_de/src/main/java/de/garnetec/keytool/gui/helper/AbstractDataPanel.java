/*
 * White-backgrounded base panel with a helper that fills a text field and puts its caret at the
 * start.
 */
package de.garnetec.keytool.gui.helper;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractDataPanel extends JPanel {

    public AbstractDataPanel() {
        this.setBackground(Color.WHITE);
    }

    
    protected void setTextField(JTextField textField, String value) {
        if(value != null) {
            // A value made only of characters with code 255 is shown as empty; any other value,
            // including a mixed one, is shown unchanged.
            if(value.length() > 0 && value.charAt(0) == 255) {
                int i=0;
                while(i<value.length() && value.charAt(i) == 255) {
                    i++;
                }
                if(i>=value.length()) {
                    value = "";
                }
            }
        } else {
            value = "";
        }
        textField.setText(value);
        textField.setCaretPosition(0);
    }        

}
