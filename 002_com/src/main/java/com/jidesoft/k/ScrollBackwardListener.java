/*
 * Scrolls the tab strip back one step by lowering the pane's scroll index by one.
 */
package com.jidesoft.k;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScrollBackwardListener implements ActionListener {
  final OutlookTabbedPane tabbedPane;

  /**
   * Process scroll backward
   *
   * @param evt backward event
   */
  public void actionPerformed(ActionEvent evt) {
    int scrollIndex = tabbedPane.getScrollIndex();
    // At index zero nothing happens, so the index never goes negative.
    if (scrollIndex > 0) {
      tabbedPane.setScrollIndex(scrollIndex - 1);
    }
  }

    ScrollBackwardListener(OutlookTabbedPane oTabs) {
      tabbedPane = oTabs;
  }
}
