/*
 * Handles a choice from the overflow menu: it finds the tab whose title equals the menu item's
 * text, hides the tab components, selects that tab and gives its component the content area left
 * once the tab-button rows are taken out.
 */
package com.jidesoft.k;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;

class MenuSelectListener implements ActionListener {
  final OutlookTabbedPane tabbedPane;

  /**
   * Process a menu selection
   *
   * @param evt menu triggering event
   */
  public void actionPerformed(ActionEvent evt) {
      boolean result = OutlookTabbedPane.guard;
      JMenuItem item = (JMenuItem) evt.getSource();
      // Stays -1 when no title matches; duplicate titles resolve to the first match in titles.
      int target = -1;
      for (int i = 0;
           i < tabbedPane.titles.size();
           i++) {
          boolean match = item.getText().equals(tabbedPane.titles.
              elementAt(i));
          if (result) {
              target = match ? 1 : 0;
              break;
          }
          if (match) {
              target = i;
              break;
          }
      }
      int[] visibleOrder = tabbedPane.getVisibleOrder();

      Insets insets = tabbedPane.getInsets();
      int width = tabbedPane.getWidth() - insets.left - insets.right;

      // Rows still shown as buttons are the visible tabs minus those scrolled away, clamped at
      // zero; e.g. 5 visible tabs with scroll index 2 leave 3 rows.
      int rowTabs = visibleOrder.length;
      int hiddens = tabbedPane.getScrollIndex();
      if (result) {
          rowTabs = hiddens;
      } else if (hiddens > 0) {
          rowTabs = (rowTabs >= hiddens) ? rowTabs - hiddens : 0;
      }
      JButton overflowButton =
              (JButton) tabbedPane.getOverflowButtons().
              elementAt(0);
      // Every row is taken to be as tall as this first overflow button's preferred height,
      // measured after prepareButton has run on it.
      tabbedPane.prepareButton(overflowButton);
      int overflowHeight =
              overflowButton.getPreferredSize().height;
      // E.g. pane height 400, zero insets, 3 rows of 30, overflow reserve 20 and gap 4 give 400 -
      // 90 - 20 - 4 = 286 pixels for the content.
      int height = tabbedPane.getHeight() - insets.top - insets.bottom - (rowTabs * overflowHeight)
              - tabbedPane.getOverflowReserve() - tabbedPane.overflowGap;


      // The sizes are computed before this check, but no component is touched when no title
      // matched.
      if (!(result)
              && target < 0) {
          return;
      }

      // hide deactivated tabs
      int first = (result) ? target : 0;
      if (result && first < tabbedPane.getTabCount()) {
          tabbedPane.getComponentAt(first).setVisible(false);
      } else {
          // All tab components are hidden first, so only the chosen one is showing once it is made
          // visible below.
          for (int i = first;
               i < tabbedPane.getTabCount();
               i++) {
              tabbedPane.getComponentAt(i).setVisible(false);
          }

          tabbedPane.setSelectedIndex(target);
      }

      // ensure selected tab now visible;
      Component tabbedComponent = tabbedPane.getComponentAt(visibleOrder[target]);
      tabbedComponent.setBounds(insets.left, insets.top,
              width, height);
      tabbedComponent.setVisible(true);
  }

    MenuSelectListener(OutlookTabbedPane oTabs) {
      tabbedPane = oTabs;
    }
}
