/*
 * Toggles one tab's visibility from an action whose command is that tab's title: the title's index
 * in titles is found and its visible flag is flipped.
 */
package com.jidesoft.k;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisibilityToggleListener implements ActionListener {
  final OutlookTabbedPane tabbedPane;

  /**
   * Process visibility toggle
   *
   * @param evt menu triggering event
   */
  public void actionPerformed(ActionEvent evt) {
      boolean result = OutlookTabbedPane.guard;

      String tabName = evt.getActionCommand();
      // Duplicate titles resolve to the first match; the index stays -1 when no title matches.
      int tab = -1;
      for (int i = 0;
         (!result && i < tabbedPane.titles.size());
           i++) {
          if ((tabbedPane.titles.
              elementAt(i)).
              equals(tabName)) {
              tab = i;
              break;
          }
    }
    boolean visible = tabbedPane.isTabVisible(tab);
    tabbedPane.setTabVisible(tab, (result) ? visible : !visible);
  }


    VisibilityToggleListener(OutlookTabbedPane oTabs) {
      tabbedPane = oTabs;
    }
}
