/*
 * Menu action that puts a text snippet into the filter field's text and moves the caret after it.
 * Without an end text, the built insertion replaces the current selection. With an end text, the
 * selection is kept and wrapped between the insertion and the end text. The static control flag
 * read from LuceneFilterMenuSupport decides whether only one branch runs or whether the steps run
 * one after another.
 */
package com.jidesoft.lucene;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

class LuceneFilterInsertAction extends AbstractAction {
   private static final long serialVersionUID = 1521431261524358984L;
   final String val$additionalText;
   final String val$insertText;
   final String val$insertEndText;
   final LuceneFilterMenuSupport menuSupport;

   LuceneFilterInsertAction(LuceneFilterMenuSupport support, String name, String additionalText, String insertText, String insertEndText) {
      super(name);
      this.menuSupport = support;
      this.val$additionalText = additionalText;
      this.val$insertText = insertText;
      this.val$insertEndText = insertEndText;
   }

   public void actionPerformed(ActionEvent event) {
      String flag = LuceneFilterMenuSupport.getControlFlag();
      if (flag != null || this.menuSupport.filterField != null) {
         String insertion = this.val$additionalText;
         if (flag == null) {
            if (insertion == null) {
               insertion = this.val$insertText;
            } else {
               // additionalText pads insertText. A single space goes on both sides, so "OR"
               // becomes " OR ". Any other value is appended, so "title" and ":" give "title:".
               // With a flag set, additionalText is used unchanged.
               insertion = insertion.equals(" ") ? this.val$additionalText + this.val$insertText + this.val$additionalText : this.val$insertText + this.val$additionalText;
            }
         }

         JTextField textField = this.menuSupport.filterField.getTextField();
         int selectionStart = textField.getSelectionStart();
         int selectionEnd = textField.getSelectionEnd();
         String text = textField.getText();
         // with a non-null flag every following step is applied in turn
         compose: {
            if (this.val$insertEndText == null) {
               if (selectionEnd == -1) {
                  text = text + this.val$insertEndText;
                  if (flag == null) {
                     break compose;
                  }
               }
               text = text.substring(0, selectionStart) + insertion + text.substring(selectionEnd);
               if (flag == null) {
                  break compose;
               }
            }
            if (selectionEnd == -1) {
               text = text + insertion + this.val$insertEndText;
               if (flag == null) {
                  break compose;
               }
            }
            // Example: text "abc" with selection 1 to 2, insertion "[" and end "]" gives "a[b]c".
            text = text.substring(0, selectionStart) + insertion + text.substring(selectionStart, selectionEnd) + this.val$insertEndText + text.substring(selectionEnd);
         }

         textField.setText(text);
         if (flag != null || selectionEnd != -1) {
            // Without a flag, the caret lands after the insertion. When an end text was added, the
            // selection length is added too, which puts the caret just before the end text.
            int caretPosition = flag == null ? selectionStart + insertion.length() : selectionEnd - 1;
            if (this.val$insertEndText != null) {
               caretPosition += selectionEnd - selectionStart;
            }

            textField.setCaretPosition(caretPosition);
         }

      }
   }
}
