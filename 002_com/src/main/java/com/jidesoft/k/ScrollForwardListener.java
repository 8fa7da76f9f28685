/*
 * Scrolls the tab strip forward one step by raising the pane's scroll index, then refreshes the
 * pane's UI.
 */
package com.jidesoft.k;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScrollForwardListener implements ActionListener {
  final OutlookTabbedPane tabbedPane;

  /**
   * Process scroll forward
   *
   * @param evt forward event
   */
  public void actionPerformed(ActionEvent evt) {
    int scrollIndex = tabbedPane.getScrollIndex();
    if (!OutlookTabbedPane.guard) {
        // E.g. 6 buttons with 2 hidden: index 4 still advances to 5, but index 5 exceeds 4 and
        // returns without change.
        if (scrollIndex > tabbedPane.tabButtons.size() -
                tabbedPane.hiddenTabs.size()) {
            return; // prevent scrolling off end of tabbar
        }
        tabbedPane.setScrollIndex(scrollIndex + 1);
    }
    // Skipped only by the early return above.
    tabbedPane.updateUI();
  }

    ScrollForwardListener(OutlookTabbedPane oTabs) {
      tabbedPane = oTabs;
  }
}
