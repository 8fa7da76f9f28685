/*
 * Text field for tag lists whose document accepts underscore, letters, digits, spaces and commas,
 * so input like "tagA, tagB" passes. Any insertion that would push the length past the limit is
 * refused with a beep. The limit starts at 32 for each document, and setMaxLength changes it
 * afterwards.
 */
package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class SnmpV3TagField extends JTextField {

  private static String lettersString = "_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTURVWXYZ";
  private static String digitsAndDelemeterString = "0123456789 ,";
  private static int MAX_LENGTH = 32;
  
  public SnmpV3TagField(int columns) {
    super(columns);
    
  }
  
  public void setMaxLength(int maxLength) {
      // Changes the limit for this field's document only.
      Document doc = getDocument();
      // Has no effect if another kind of document was set on the field with setDocument.
      if (doc instanceof LetterOrDigitDocument) {
        ((LetterOrDigitDocument) doc).documentMaxLength = maxLength;
      }
  }
  
  
  protected Document createDefaultModel() {
    // Each document keeps its own length limit, starting at MAX_LENGTH.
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
        // Compares the length after insertion with this document's limit: at 31 characters a
        // single keystroke is allowed, but a two-character paste is refused whole.
        if (str.length() + getLength() > documentMaxLength) {
          validData = false;
        } else {
          // First validate data insertion
          for (int i = 0; validData && (i < str.length()); i++) {
            char ch = str.charAt(i);
            if ((-1 == lettersString.indexOf(ch)) 
                && (-1 == digitsAndDelemeterString.indexOf(ch))) {
              validData = false;
            }
          }

        }

      }
      if (validData) {
        super.insertString(offs, str, a);
      } else {
        Toolkit.getDefaultToolkit().beep();
      }
    }
  }
}
