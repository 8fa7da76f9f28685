/*
 * Sizes and positions the parts of a collapsible pane for the owning UI: the side panes it reports
 * for north, south, east and west, and the pane's content pane. Preferred size scales the pane's
 * height or width percent by the owner's current percent, which the property listener sets on
 * collapse and expand, so a collapsed pane reports a smaller extent. Side panes are then added
 * along the matching axis. Minimum size comes from the first usable side pane, and layout cuts
 * side strips from the inset area before giving the rest to the content. A side pane that is a
 * title pane is left out unless the pane is reversed.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.popup.TabbedContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

public class BasicCollapsiblePaneUI$CollapsiblePaneLayout
  implements LayoutManager
{
  /**
   * UI whose collapsible pane, percent and side panes every method reads; this class keeps no
   * state of its own between calls.
   */
  final BasicCollapsiblePaneUI owner;
  
  public BasicCollapsiblePaneUI$CollapsiblePaneLayout(BasicCollapsiblePaneUI ui)
  {
    this.owner = ui;
  }
  
  /**
   * Components come from the owner's side-pane getters and the pane's content pane, so the name
   * and component passed here are not used.
   */
  public void addLayoutComponent(String name, Component component) {}
  
  public void removeLayoutComponent(Component component) {}
  
  public Dimension preferredLayoutSize(Container container)
  {
    int flag = BasicCollapsiblePaneTitlePane.flag;
    
    Dimension dimension = new Dimension();
    int percent = this.owner.getPercent();
    int direction = this.owner._pane.getSlidingDirection();
    // Direction 1 sizes the height from the percent and the width from the title pane; when flag
    // is 0, direction 5 does the same.
    boolean vertical = (direction == 1) || ((flag == 0) && (this.owner._pane.getSlidingDirection() == 5));
    if (vertical) {
      // Example: height percent 200 at percent 50 gives 100, plus 1 for a visible title bar, so
      // 101.
      dimension.height = (this.owner._pane.getHeightPercent() * percent / 100 + (this.owner._pane.isTitleBarVisible() ? 1 : 0));
      dimension.width = (this.owner._pane.getTitlePane().getPreferredSize().width + (this.owner._pane.isTitleBarVisible() ? (flag == 0 ? 2 : 1) : 0));
      if (flag != 0) {
        TabbedContainer.toggled = !TabbedContainer.toggled;
      }
    }
    // Other directions swap the axes: height comes from the title pane plus a border allowance,
    // and width from the width percent scaled the same way.
    if ((!vertical) || (flag != 0)) {
      dimension.height = (this.owner._pane.getTitlePane().getPreferredSize().height + (this.owner._pane.isTitleBarVisible() ? (flag == 0 ? 2 : 1) : 0));
      dimension.width = (this.owner._pane.getWidthPercent() * percent / 100 + (this.owner._pane.isTitleBarVisible() ? 1 : 0));
    }
    JComponent topComponent = this.owner.getNorthPane();
    
    if (flag == 0) {
      // a title pane only counts while the pane shows it
      if (!(topComponent instanceof BasicCollapsiblePaneTitlePane) || this.owner._pane.isReverse()) {
        topComponent = this.owner.getNorthPane();
        if (topComponent != null) {
          Dimension size = this.owner.getNorthPane().getPreferredSize();
          // North and south stack vertically, so their heights add and the width grows to the
          // widest part.
          dimension.height += size.height;
          dimension.width = Math.max(size.width, dimension.width);
        }
      }
      topComponent = this.owner.getSouthPane();
      if (!(topComponent instanceof BasicCollapsiblePaneTitlePane) || this.owner._pane.isReverse()) {
        topComponent = this.owner.getSouthPane();
        if (topComponent != null) {
          Dimension size = this.owner.getSouthPane().getPreferredSize();
          dimension.height += size.height;
          dimension.width = Math.max(size.width, dimension.width);
        }
      }
      topComponent = this.owner.getEastPane();
      if (!(topComponent instanceof BasicCollapsiblePaneTitlePane) || this.owner._pane.isReverse()) {
        topComponent = this.owner.getEastPane();
        if (topComponent != null) {
          Dimension size = this.owner.getEastPane().getPreferredSize();
          // East and west sit side by side, so their widths add and the height grows to the
          // tallest part.
          dimension.height = Math.max(size.height, dimension.height);
          dimension.width += size.width;
        }
      }
      topComponent = this.owner.getWestPane();
      if (!(topComponent instanceof BasicCollapsiblePaneTitlePane) || this.owner._pane.isReverse()) {
        topComponent = this.owner.getWestPane();
        if (topComponent != null) {
          Dimension size = this.owner.getWestPane().getPreferredSize();
          dimension.height = Math.max(size.height, dimension.height);
          dimension.width += size.width;
        }
      }
    } else if (topComponent != null) {
      Dimension size = this.owner.getWestPane().getPreferredSize();
      dimension.height = Math.max(size.height, dimension.height);
      dimension.width += size.width;
    }
    // Insets are added last, so the side and content sums are all measured inside the border.
    Insets insets = this.owner._pane.getInsets();
    dimension.height += insets.top + insets.bottom;
    dimension.width += insets.left + insets.right;
    return dimension;
  }
  
  public Dimension minimumLayoutSize(Container container)
  {
    int flag = BasicCollapsiblePaneTitlePane.flag;
    
    Dimension dimension = new Dimension();
    
    JComponent topComponent = this.owner.getNorthPane();
    
    // the first visible side pane decides the minimum size
    sizing:
    if (flag == 0) {
      // Panes are tried in the order north, south, east, west; the labeled break stops at the
      // first non-null pane that is not a hidden title pane.
      if (!(topComponent instanceof BasicCollapsiblePaneTitlePane) || this.owner._pane.isReverse()) {
        topComponent = this.owner.getNorthPane();
        if (topComponent != null) {
          dimension = new Dimension(this.owner.getNorthPane().getMinimumSize());
          // A north or south pane must be at least as wide as the title pane's minimum; an east or
          // west pane gets the title pane's minimum height instead.
          dimension.width = Math.max(dimension.width, this.owner._pane.getTitlePane().getMinimumSize().width);
          break sizing;
        }
      }
      topComponent = this.owner.getSouthPane();
      if (!(topComponent instanceof BasicCollapsiblePaneTitlePane) || this.owner._pane.isReverse()) {
        topComponent = this.owner.getSouthPane();
        if (topComponent != null) {
          dimension = new Dimension(this.owner.getSouthPane().getMinimumSize());
          dimension.width = Math.max(dimension.width, this.owner._pane.getTitlePane().getMinimumSize().width);
          break sizing;
        }
      }
      topComponent = this.owner.getEastPane();
      if (!(topComponent instanceof BasicCollapsiblePaneTitlePane) || this.owner._pane.isReverse()) {
        topComponent = this.owner.getEastPane();
        if (topComponent != null) {
          dimension = new Dimension(this.owner.getEastPane().getMinimumSize());
          dimension.height = Math.max(dimension.height, this.owner._pane.getTitlePane().getMinimumSize().height);
          break sizing;
        }
      }
      topComponent = this.owner.getWestPane();
      if (!(topComponent instanceof BasicCollapsiblePaneTitlePane) || this.owner._pane.isReverse()) {
        topComponent = this.owner.getWestPane();
        if (topComponent != null) {
          dimension = new Dimension(this.owner.getWestPane().getMinimumSize());
          dimension.height = Math.max(dimension.height, this.owner._pane.getTitlePane().getMinimumSize().height);
        }
      }
    } else if (topComponent != null) {
      dimension = new Dimension(this.owner.getWestPane().getMinimumSize());
      dimension.height = Math.max(dimension.height, this.owner._pane.getTitlePane().getMinimumSize().height);
    }
    Insets insets = this.owner._pane.getInsets();
    // Width is always reported as 0, so only the height, from the chosen side pane plus vertical
    // insets, limits the pane; if no side pane qualifies the height is just the insets.
    dimension.width = 0;
    dimension.height += insets.top + insets.bottom;
    return dimension;
  }
  
  public void layoutContainer(Container container)
  {
    int flag = BasicCollapsiblePaneTitlePane.flag;
    
    Insets insets = this.owner._pane.getInsets();
    
    int left = insets.left;
    int top = insets.top;
    // Width and height start as the area inside the insets; each placed side pane subtracts its
    // strip from them.
    int width = this.owner._pane.getWidth() - insets.left - insets.right;
    int height = this.owner._pane.getHeight() - insets.top - insets.bottom;
    
    JComponent topComponent = this.owner.getNorthPane();
    if (flag == 0) {
      // a hidden title pane gets empty bounds
      if (topComponent != null) {
        topComponent = this.owner.getNorthPane();
        if ((topComponent instanceof BasicCollapsiblePaneTitlePane) && !this.owner._pane.isReverse()) {
          this.owner.getNorthPane().setBounds(0, 0, 0, 0);
        }
        else
        {
          Dimension size = topComponent.getPreferredSize();
          // North takes a full-width strip of its preferred height at the top and pushes top down
          // by that height.
          this.owner.getNorthPane().setBounds(left, top, width, size.height);
          top += size.height;
          height -= size.height;
        }
      } else {
        // West is placed only when there is no north pane; it takes a strip of its preferred width
        // at the left and moves left over.
        topComponent = this.owner.getWestPane();
        if (topComponent != null) {
          topComponent = this.owner.getWestPane();
          if ((topComponent instanceof BasicCollapsiblePaneTitlePane) && !this.owner._pane.isReverse()) {
            this.owner.getWestPane().setBounds(0, 0, 0, 0);
          }
          else
          {
            Dimension size = topComponent.getPreferredSize();
            this.owner.getWestPane().setBounds(left, top, size.width, height);
            width -= size.width;
            left += size.width;
          }
        }
      }
      
      topComponent = this.owner.getSouthPane();
      if (topComponent != null) {
        topComponent = this.owner.getSouthPane();
        if ((topComponent instanceof BasicCollapsiblePaneTitlePane) && !this.owner._pane.isReverse()) {
          this.owner.getSouthPane().setBounds(0, 0, 0, 0);
        }
        else
        {
          Dimension size = topComponent.getPreferredSize();
          // South is pinned to the bottom inside the insets and only reduces height, since top
          // stays put; east is tried only when there is no south pane.
          this.owner.getSouthPane().setBounds(left, 
            this.owner._pane.getHeight() - insets.bottom - size.height, width, size.height);
          height -= size.height;
        }
      } else {
        topComponent = this.owner.getEastPane();
        if (topComponent != null) {
          topComponent = this.owner.getEastPane();
          if ((topComponent instanceof BasicCollapsiblePaneTitlePane) && !this.owner._pane.isReverse()) {
            this.owner.getEastPane().setBounds(0, 0, 0, 0);
          }
          else
          {
            Dimension size = topComponent.getPreferredSize();
            // The east x is computed from the already reduced width plus left, so it sits at the
            // right edge inside the insets.
            this.owner.getEastPane().setBounds(left + width - size.width, top, size.width, height);
            width -= size.width;
          }
        }
      }
      
      // Without a content pane nothing more is placed, and the side panes keep the bounds set
      // above.
      topComponent = this.owner._pane.getContentPane();
      if (topComponent == null) {
        return;
      }
      int s = this.owner._pane.getSlidingDirection();
      switch (s)
      {
      case 3: 
      case 7: 
        // For directions 3 and 7 the content width follows the percent: width percent 300 at
        // percent 40 gives 120, capped at the available width; at percent 100 it fills the width.
        int m = this.owner.getPercent() != 100 ? Math.min(width, this.owner._pane.getWidthPercent() * this.owner.getPercent() / 100) : width;
        // A visible title bar moves the content down 1 pixel, trims 1 from its width and 2 from
        // its height.
        this.owner._pane.getContentPane().setBounds(left, top + (this.owner._pane.isTitleBarVisible() ? 1 : 0), m - (this.owner._pane.isTitleBarVisible() ? 1 : 0), height - (this.owner._pane.isTitleBarVisible() ? 2 : 0));
        left += m;
        return;
      default: 
        break;
      }
      // Other directions apply the percent to height instead: height percent 200 at percent 50
      // gives 100, capped at the available height; a visible title bar shifts it right 1 and trims
      // 2 from the width and 1 from the height.
      int m = this.owner.getPercent() != 100 ? Math.min(height, this.owner._pane.getHeightPercent() * this.owner.getPercent() / 100) : height;
      this.owner._pane.getContentPane().setBounds(left + (this.owner._pane.isTitleBarVisible() ? 1 : 0), top, width - (this.owner._pane.isTitleBarVisible() ? 2 : 0), m - (this.owner._pane.isTitleBarVisible() ? 1 : 0));
      top += m;
    } else {
      if (topComponent == null) {
        return;
      }
      int s = this.owner._pane.getSlidingDirection();
      this.owner._pane.getContentPane().setBounds(left + (this.owner._pane.isTitleBarVisible() ? 1 : 0), top, width - (this.owner._pane.isTitleBarVisible() ? 1 : 0), s - (this.owner._pane.isTitleBarVisible() ? 1 : 0));
    }
  }
}
