/*
 * Button UI that fixes a title-pane button to the exact size of its icon: the minimum, preferred
 * and maximum sizes all come from the same calculation, so a layout manager can neither stretch
 * nor shrink the button.
 */
package com.jidesoft.plaf.xerto;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

class XertoDockableFrameUI$XertoDockableFrameTitlePane$1 extends BasicButtonUI {
    final XertoDockableFrameUI.XertoDockableFrameTitlePane titlePane;

    XertoDockableFrameUI$XertoDockableFrameTitlePane$1(XertoDockableFrameUI.XertoDockableFrameTitlePane titlepane) {
      super();
      titlePane = titlepane;
    }

    @Override
    public Dimension getMinimumSize(JComponent jcomponent) {
      // A JButton with a 16x12 icon reports 16x12 for all three sizes; any other component gets a
      // fixed 8x8.
      if (jcomponent instanceof JButton) {
        Icon icon = ((JButton) jcomponent).getIcon();
        return new Dimension(icon.getIconWidth(), icon.getIconHeight());
      } else {
        return new Dimension(8, 8);
      }
    }

    @Override
    public Dimension getPreferredSize(JComponent jcomponent) {
      return getMinimumSize(jcomponent);
    }

    @Override
    public Dimension getMaximumSize(JComponent jcomponent) {
      return getMinimumSize(jcomponent);
    }
  }
