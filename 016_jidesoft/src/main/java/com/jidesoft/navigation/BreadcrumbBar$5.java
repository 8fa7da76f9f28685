/*
 * Action with a name and icon that selects its fixed TreePath on the bar when performed.
 */
package com.jidesoft.navigation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

/**
   * The action to navigate to the TreePath.
   */
  class BreadcrumbBar$5 extends AbstractAction
  {

    private static final long serialVersionUID = -8591730590041136369L;
    /**
     * Captured at construction, so each action always navigates to the same path.
     */
    final TreePath path;
    final BreadcrumbBar breadcrumbBar;

    BreadcrumbBar$5(BreadcrumbBar bar, String name, Icon icon, TreePath path1)
    {
      super(name, icon);
      breadcrumbBar = bar;
      path = path1;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Selection goes through the bar's setter.
      breadcrumbBar.setSelectedPath(path);
    }
}
