/*
 * Action listener that re-lays out its owning tabbed pane on every event by calling updateLayout.
 */
package com.jidesoft.k;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateListener implements ActionListener {
  final OutlookTabbedPane tabbedPane;

  /**
   * Process update
   *
   * @param evt update event
   */
  public void actionPerformed(ActionEvent evt) {
    tabbedPane.updateLayout();
  }

    UpdateListener(OutlookTabbedPane oTabs) {
      tabbedPane = oTabs;
  }
  }
