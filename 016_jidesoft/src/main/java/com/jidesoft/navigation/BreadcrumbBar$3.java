/*
 * Action listener for a node's button. When drop-downs are allowed, it asks the bar to show the
 * drop-down menu for that node, passing on the node component, button, parent path and node
 * captured at construction.
 */
package com.jidesoft.navigation;

import com.jidesoft.swing.JideButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

class BreadcrumbBar$3 implements ActionListener
    {
      final JComponent nodeComponent;
      final JideButton button;
      final TreePath parent;
      final Object node;
      final BreadcrumbBar breadcrumbBar;

      BreadcrumbBar$3(BreadcrumbBar bar, JComponent nodeComponent1, JideButton button1, TreePath parent1, Object node1)
      {
        breadcrumbBar = bar;
        nodeComponent = nodeComponent1;
        button = button1;
        parent = parent1;
        node = node1;
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
        // When drop-down is not allowed, a click on the button does nothing here.
        if (breadcrumbBar.isDropDownAllowed()) {
          breadcrumbBar.showDropDownMenu(nodeComponent, button, parent, node);
        }
      }
    }
