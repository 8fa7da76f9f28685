/*
 * Listener that opens a fixed help page in the system browser through BrowserLauncher.openURL; an
 * IOException is printed to standard error and otherwise ignored.
 */
package com.jidesoft.lucene;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class LuceneFilterMenuSupport$3 implements ActionListener {
   final LuceneFilterMenuSupport menuSupport;

   LuceneFilterMenuSupport$3(LuceneFilterMenuSupport support) {
      this.menuSupport = support;
   }

   public void actionPerformed(ActionEvent event) {
      try {
         BrowserLauncher.openURL("http://lucene.apache.org/core/2_9_4/queryparsersyntax.html");
      } catch (IOException e) {
         e.printStackTrace();
      }

   }
}
