package com.jidesoft.k;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

class ShowOverflowMenuListener implements ActionListener {
  final OutlookTabbedPane tabbedPane;

  /**
   * Process invocation of overflow menu, display popup
   *
   * @param e Action event
   */
  public void actionPerformed(ActionEvent e) {
    boolean result = OutlookTabbedPane.guard;
    final JPopupMenu popupMenu = tabbedPane.getOverflowMenu();
    if ((result) || (popupMenu != null)) {
        // An empty overflow menu is never shown.
        if (popupMenu.getComponentCount() > 0) {
            // with the tabs on top the menu opens downwards, otherwise upwards
            Point p = new Point(tabbedPane.overflowAnchor.getWidth(),
                    tabbedPane.overflowAnchor.getHeight() / 2 - ((tabbedPane.getTabPlacement() == SwingConstants.TOP) ? 0 : popupMenu.getPreferredSize().height));
            // Anchored at the right edge of overflowAnchor, half way down. Example: with placement
            // other than TOP, a 20-high anchor and a 100-high menu give y = 10 - 100 = -90.
            popupMenu.show(tabbedPane.overflowAnchor, p.x, p.y);
        }
    }
  }

    ShowOverflowMenuListener(OutlookTabbedPane oTabs) {
      tabbedPane = oTabs;
    }
}
