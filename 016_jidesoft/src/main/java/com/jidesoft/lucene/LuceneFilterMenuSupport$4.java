/*
 * Menu action that edits the filter field's text around its selection and then places the caret.
 * With no end text, the built insertion replaces the selection. With an end text, the selection is
 * kept and wrapped between the insertion and the end text. Nothing happens when access$000 yields
 * null.
 */
package com.jidesoft.lucene;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

class LuceneFilterMenuSupport$4 extends AbstractAction {
   private static final long serialVersionUID = 1521431261524358984L;
   final String val$additionalText;
   final String val$insertText;
   final String val$insertEndText;
   final LuceneFilterMenuSupport menuSupport;

   LuceneFilterMenuSupport$4(LuceneFilterMenuSupport support, String name, String additionalText, String insertText, String insertEndText) {
      super(name);
      this.menuSupport = support;
      this.val$additionalText = additionalText;
      this.val$insertText = insertText;
      this.val$insertEndText = insertEndText;
   }

   public void actionPerformed(ActionEvent event) {
      if (LuceneFilterMenuSupport.access$000(this.menuSupport) == null) {
         return;
      }

      // additionalText pads insertText. A single space goes on both sides (" AND " from "AND"),
      // any other value is appended after it ("field:" from "field" and ":"), and null leaves
      // insertText as it is.
      String insertion = this.val$additionalText == null ? this.val$insertText : (this.val$additionalText.equals(" ") ? this.val$additionalText + this.val$insertText + this.val$additionalText : this.val$insertText + this.val$additionalText);
      JTextField textField = LuceneFilterMenuSupport.access$000(this.menuSupport).getTextField();
      int selectionStart = textField.getSelectionStart();
      int selectionEnd = textField.getSelectionEnd();
      String text = textField.getText();
      if (this.val$insertEndText == null) {
         if (selectionEnd == -1) {
            text = text + this.val$insertEndText;
         } else {
            text = text.substring(0, selectionStart) + insertion + text.substring(selectionEnd);
         }
      } else if (selectionEnd == -1) {
         text = text + insertion + this.val$insertEndText;
      } else {
         text = text.substring(0, selectionStart) + insertion + text.substring(selectionStart, selectionEnd) + this.val$insertEndText + text.substring(selectionEnd);
      }

      textField.setText(text);
      if (selectionEnd != -1) {
         // Example: text "abc", selection 1 to 2, insertion "(" and end ")" give "a(b)c". The
         // caret is 1 plus 1, plus the selection length of 1, so 3, right after "b".
         int caretPosition = selectionStart + insertion.length();
         if (this.val$insertEndText != null) {
            caretPosition += selectionEnd - selectionStart;
         }

         textField.setCaretPosition(caretPosition);
      }

   }
}
