/*
 * Listener for a toggle button: each event passes the button's selected state to
 * setLuceneInputMode on the object that access$000 returns for the owning menu support.
 */
package com.jidesoft.lucene;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class LuceneFilterMenuSupport$1 implements ActionListener {
   final LuceneFilterMenuSupport menuSupport;

   LuceneFilterMenuSupport$1(LuceneFilterMenuSupport support) {
      this.menuSupport = support;
   }

   public void actionPerformed(ActionEvent event) {
      AbstractButton source = (AbstractButton)event.getSource();
      LuceneFilterMenuSupport.access$000(this.menuSupport).setLuceneInputMode(source.isSelected());
   }
}
