/*
 * Menu item action that stores the item's selected state through setRangeQueryInclusive on the
 * object from access$100. It then reapplies the current filter text so the new setting takes
 * effect at once.
 */
package com.jidesoft.lucene;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

class LuceneFilterMenuSupport$2 extends AbstractAction {
   private static final long serialVersionUID = 971538218159403428L;
   final LuceneFilterMenuSupport menuSupport;

   LuceneFilterMenuSupport$2(LuceneFilterMenuSupport support) {
      this.menuSupport = support;
   }

   public void actionPerformed(ActionEvent event) {
      JMenuItem source = (JMenuItem)event.getSource();
      LuceneFilterMenuSupport.access$100(this.menuSupport).setRangeQueryInclusive(source.isSelected());
      String text = "";
      // Without a text field, the text stays empty and no filter is applied.
      if (LuceneFilterMenuSupport.access$000(this.menuSupport).getTextField() != null) {
         text = LuceneFilterMenuSupport.access$000(this.menuSupport).getTextField().getText().trim();
      }

      // Blank or whitespace-only text is skipped, so toggling with an empty field only changes the
      // setting.
      if (text != null && text.length() != 0) {
         LuceneFilterMenuSupport.access$000(this.menuSupport).applyFilter(text);
      }

   }
}
