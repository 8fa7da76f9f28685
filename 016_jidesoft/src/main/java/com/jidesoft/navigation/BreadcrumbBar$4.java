/*
 * Popup menu listener that keeps a path separator and the bar's popupVisible flag in step with a
 * drop-down menu. Showing the menu sets the drop-down icon and rollover; hiding or cancelling it
 * restores the next icon and clears rollover. The mouse listeners read the flag to move an open
 * popup to another separator.
 */
package com.jidesoft.navigation;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class BreadcrumbBar$4 implements PopupMenuListener
    {
      final JComponent pathSeparator;
      final BreadcrumbBar breadcrumbBar;

      BreadcrumbBar$4(BreadcrumbBar bar, JComponent pathSeparator1)
      {
        breadcrumbBar = bar;
        pathSeparator = pathSeparator1;
      }

      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
        if ((pathSeparator instanceof AbstractButton)) {
          // The icon swaps only when drop-downs are allowed, but rollover is set either way.
          if (breadcrumbBar.isDropDownAllowed())
            ((AbstractButton)pathSeparator).setIcon(breadcrumbBar.getDropDownIcon());
          ((AbstractButton)pathSeparator).getModel().setRollover(true);
        }
        // The flag is set even when the separator is not a button.
        breadcrumbBar.popupVisible = true;
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
        if ((pathSeparator instanceof AbstractButton)) {
          if (breadcrumbBar.isDropDownAllowed())
            ((AbstractButton)pathSeparator).setIcon(breadcrumbBar.getNextIcon());
          ((AbstractButton)pathSeparator).getModel().setRollover(false);
        }
        breadcrumbBar.popupVisible = false;
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e)
      {
        if ((pathSeparator instanceof AbstractButton)) {
          // Cancel repeats the hide steps, so the separator and flag end in the same state whether
          // cancel, hide or both arrive.
          if (breadcrumbBar.isDropDownAllowed())
            ((AbstractButton)pathSeparator).setIcon(breadcrumbBar.getNextIcon());
          ((AbstractButton)pathSeparator).getModel().setRollover(false);
        }
        breadcrumbBar.popupVisible = false;
      }
    }
