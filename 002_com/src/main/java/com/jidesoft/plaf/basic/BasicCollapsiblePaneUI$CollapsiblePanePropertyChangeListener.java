/*
 * Keeps the owner UI in step with property changes on its collapsible pane. When flag is 0,
 * collapsing sets the owner's percent to the pane's collapse percent and expanding sets it to 100,
 * which the layout uses to size the content. The enabled state is copied to the collapse action,
 * and title bar, style and sliding direction changes rebuild the UI.
 */
package com.jidesoft.plaf.basic;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.LookAndFeel;

public class BasicCollapsiblePaneUI$CollapsiblePanePropertyChangeListener
  implements PropertyChangeListener
{
  final BasicCollapsiblePaneUI owner;
  
  public BasicCollapsiblePaneUI$CollapsiblePanePropertyChangeListener(BasicCollapsiblePaneUI ui)
  {
    this.owner = ui;
  }
  
  public void propertyChange(PropertyChangeEvent event)
  {
    int flag = BasicCollapsiblePaneTitlePane.flag;
    
    String propertyName = event.getPropertyName();
    boolean matches = "collapsed".equals(propertyName);
    if (flag == 0) {
      if (matches) {
        // Only a new value equal to Boolean.TRUE counts as collapsed; any other value restores the
        // full 100 percent.
        if (event.getNewValue().equals(Boolean.TRUE)) {
          this.owner.setPercent(this.owner._pane.getCollapsePercent());
          return;
        }
        this.owner.setPercent(100);
        return;
      }
      
      if ("enabled".equals(propertyName)) {
        if (event.getNewValue().equals(Boolean.TRUE)) {
          this.owner._collapseAction.setEnabled(true);
          return;
        }
        this.owner._collapseAction.setEnabled(false);
        return;
      }
      
      if ("contentPane".equals(propertyName)) return;
      if ("showTitleBar".equals(propertyName)) {
        this.owner._pane.invalidate();
        this.owner._pane.updateUI();
        return;
      }
      
      if ("emphasized".equals(propertyName)) {
        if (this.owner._pane.isEmphasized()) {
          // Colors come from UI default keys, the emphasized pair or the plain pair, on each
          // change.
          LookAndFeel.installColors(this.owner._pane, "CollapsiblePane.emphasizedBackground", "CollapsiblePane.emphasizedForeground");
          return;
        }
        LookAndFeel.installColors(this.owner._pane, "CollapsiblePane.background", "CollapsiblePane.foreground");
        return;
      }
      
      if ("style".equals(propertyName)) {
        this.owner._pane.updateUI();
        return;
      }
      if ("slidingDirection".equals(propertyName)) {
        this.owner._pane.updateUI();
        return;
      }
      matches = "title".equals(propertyName);
    }
    // Only width is grown: a minimum width of 180 against a current 150 resizes to 180 with the
    // height kept, and a wider pane is left alone.
    if (matches) {
      Dimension minimumSize = this.owner._pane.getMinimumSize();
      Dimension size = this.owner._pane.getSize();
      if (minimumSize.width > size.width) {
        this.owner._pane.setSize(minimumSize.width, size.height);
      }
    }
  }
}
