/*
 * Swing combo box whose editor text field accepts only underscore, letters and digits, up to a
 * length limit of 32 unless a constructor passes another. Each constructor calls init, which
 * replaces the editor's document with the filtering one built by createDefaultModel.
 */
package sellatix.util.gui;

import java.awt.Toolkit;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class SnmpV3RowComboBox extends JComboBox {

  private static String lettersString = "_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTURVWXYZ";
  private static String digitsString = "0123456789";
  private static int MAX_LENGTH = 32;

  public SnmpV3RowComboBox(Object[] items) {
    super(items);
    init(MAX_LENGTH);
  }

  public SnmpV3RowComboBox() {
    init(MAX_LENGTH);
  }

  public SnmpV3RowComboBox(Object[] items, int maxLength) {
    super(items);
    init(maxLength);
  }

  /**
   * Assumes the editor component is a JTextField; the new document starts empty, so any text
   * already in the editor is dropped.
   */
  public void init(int maxLength) {
    if (this.getEditor() != null) {
      JTextField editorComponent = (JTextField) this.getEditor().getEditorComponent();
      if (editorComponent != null) {
        editorComponent.setDocument(createDefaultModel(maxLength));
      }
    }
  }

  protected Document createDefaultModel(int maxLength) {
    return new LetterOrDigitDocument(maxLength);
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
        // Length is counted after the insertion, and the whole insert is refused rather than cut:
        // with 30 characters, pasting 3 more gives 33 and beeps.
        if (str.length() + getLength() > documentMaxLength) {
          validData = false;
        } else {
          // First validate data insertion
          for (int i = 0; validData && (i < str.length()); i++) {
            char ch = str.charAt(i);
            // One character outside both sets rejects the whole string, so "ab-c" fails at '-'.
            if ((-1 == lettersString.indexOf(ch))
                    && (-1 == digitsString.indexOf(ch))) {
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
