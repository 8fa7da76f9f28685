package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field limited to underscore, ASCII letters and digits; the length limit starts at the static
 * MAX_LENGTH and is held by each instance's document.
 */
public class SnmpV3RowTextField extends JTextField {

  private static String lettersString = "_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTURVWXYZ";
  private static String digitsString = "0123456789";
  private static int MAX_LENGTH = 32;
  
  public SnmpV3RowTextField(int columns) {
    super(columns);
    
  }
  
  public void setMaxLength(int maxLength) {
      // Changes the limit of this instance's document only.
      Document doc = getDocument();
      if (doc instanceof LetterOrDigitDocument) {
        ((LetterOrDigitDocument) doc).documentMaxLength = maxLength;
      }
  }
  
  
  protected Document createDefaultModel() {
    // Called from the JTextField constructor; the document starts with the default MAX_LENGTH.
    return new LetterOrDigitDocument(MAX_LENGTH);
  }

  static class LetterOrDigitDocument extends PlainDocument {
    int documentMaxLength;
    
    public LetterOrDigitDocument(int maxLength) {
      this.documentMaxLength = maxLength;
    }

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {
      boolean validData = true;

      if (str != null) {
        // The check uses this document's documentMaxLength. With the default 32, typing
        // into 30 characters allows two more.
        if (str.length() + getLength() > documentMaxLength) {
          validData = false;
        } else {
          // First validate data insertion
          for (int i = 0; validData && (i < str.length()); i++) {
            char ch = str.charAt(i);
            if ((-1 == lettersString.indexOf(ch)) 
                && (-1 == digitsString.indexOf(ch))) {
              validData = false;
            }
          }

        }

      }
      // Null input is passed to super unchanged; anything invalid is dropped with a beep.
      if (validData) {
        super.insertString(offs, str, a);
      } else {
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }
}
