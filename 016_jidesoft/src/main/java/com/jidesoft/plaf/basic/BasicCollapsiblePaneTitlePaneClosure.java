/*
 * Title label for a collapsible pane. For sliding directions 7 and 3 it swaps in a
 * VerticalLabelUI, built with true and false respectively, that carries the pane's rotate-icon
 * setting.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.plaf.xerto.VerticalLabelUI;

import javax.swing.JLabel;
import javax.swing.plaf.LabelUI;

class BasicCollapsiblePaneTitlePaneClosure extends JLabel {
  final BasicCollapsiblePaneTitlePane titlePane;

  BasicCollapsiblePaneTitlePaneClosure(BasicCollapsiblePaneTitlePane titlePane) {
    super();
    this.titlePane = titlePane;
    } 

  @Override
  public void setUI(LabelUI ui)
  {
      // JLabel's constructor calls setUI before titlePane is assigned, so the null check sends
      // that first call to the given UI.
      if (titlePane != null && titlePane._pane.getSlidingDirection() == 7) {
          VerticalLabelUI verticalUI = new VerticalLabelUI(true);
          verticalUI.setRotateIcon(titlePane._pane.isRotateIcon());
          super.setUI(verticalUI);
      }
      else if (titlePane != null && titlePane._pane.getSlidingDirection() == 3) {
          VerticalLabelUI verticalUI = new VerticalLabelUI(false);
          verticalUI.setRotateIcon(titlePane._pane.isRotateIcon());
          super.setUI(verticalUI);
      }
      else {
          super.setUI(ui);
      }
  }
}
