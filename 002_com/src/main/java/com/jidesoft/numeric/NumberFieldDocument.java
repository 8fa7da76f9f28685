package com.jidesoft.numeric;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Holds at most three characters; overflow and text after an allowed separator are handed to the
 * owner.
 */
class NumberFieldDocument extends PlainDocument {

  /**
   * Owner.
   */
  final NumberField      owner;

  /**
   * Text field.
   */
  protected JTextField textField;

  /**
   * Construct of a new instance.
   *
   * @param owner the owner of this.
   */
  NumberFieldDocument(NumberField owner) {
    this.owner = owner;
  }

  /**
   * Set the text field.
   *
   * @param value the textField to set.
   */
  public void setTextField(JTextField value) {
    this.textField = value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void insertString(int offset, String string, AttributeSet set) throws BadLocationException {
    if (string == null) {
      return;
    }
    // Room left out of three characters; a full field passes the whole string to the owner.
    int length = 3 - getLength();
    if (length == 0) {
      owner.insertText(string, textField);
      return;
    }
    char[] buffer = new char[length];
    int nextIndex = 0;
    int stringLength = string.length();
    boolean acceptable = false;
    int i = 0;
    // take digits until the field is full or an allowed separator follows some content
    for (; i < stringLength; i++) {
      char ch = string.charAt(i);
      if (Character.isDigit(ch)) {
        buffer[nextIndex++] = ch;
        if (nextIndex == length) {
          break;
        }
      }
      else if (owner.isAllowed(ch) && Math.max(offset, nextIndex) > 0) {
        acceptable = true;
        break;
      }
    }
    super.insertString(offset, new String(buffer, 0, nextIndex), set);
    // Stop unless a separator was seen or the field is now full.
    if (!acceptable && offset + nextIndex != 3) {
      return;
    }
    // Characters after the stopping index go to the owner, otherwise it refreshes. Example:
    // "12.34" into an empty field keeps "12" and forwards "34".
    if (i + 1 < stringLength) {
      owner.insertText(string.substring(i + 1), textField);
      return;
    }
    owner.refresh();
  }
}
