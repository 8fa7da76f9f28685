/*
 * Keeps the overflow buttons in step with the pane's selection: on each change event it marks the
 * button at the selected index as selected.
 */
package com.jidesoft.k;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SelectedTabSyncListener
    implements ChangeListener {
  final OutlookTabbedPane tabbedPane;

  public void stateChanged(ChangeEvent changeEvent) {
    int tab = tabbedPane.getSelectedIndex();

    if (tab >= 0 || (OutlookTabbedPane.guard)) {
      // A selected index with no overflow button at that position leaves every button alone.
      if (tab < tabbedPane.getOverflowButtons().size()) {
        AbstractButton button = (AbstractButton)
            tabbedPane.getOverflowButtons().get(tab);
        button.setSelected(true);
      }
    }
  }

    SelectedTabSyncListener(OutlookTabbedPane oTabs) {
      tabbedPane = oTabs;
  }
  }
