/*
 * Sizes and lays out a collapsible pane's title bar, which holds a title label, an optional title
 * component, an optional icon label and the collapse button. Both size methods use the same
 * scheme. Depending on the pane's v() value, child sizes add up along the width or along the
 * height, the other dimension takes the largest child, and the title pane's border insets are
 * added last. layoutContainer works from the title pane's current width, height and insets and
 * picks an arrangement from v() and u(). It hides the button or icon by giving it zero bounds, and
 * the label takes whatever space is left. All three methods read the shared static
 * BasicCollapsiblePaneTitlePane.d and take other branches when it is nonzero.
 */
package com.jidesoft.plaf.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.border.Border;

/**
 * Keeps no list of children: every child is reached through the title pane's fields, so the
 * container's own child list plays no part in sizing or placement.
 */
public class BasicCollapsiblePaneTitlePane$CollapsibleLayout
  implements LayoutManager
{
  /**
   * Supplies every child plus the width, height, insets and border the layout reads; it is set
   * once in the constructor and never changed.
   */
  final BasicCollapsiblePaneTitlePane titlePane;

  public BasicCollapsiblePaneTitlePane$CollapsibleLayout(BasicCollapsiblePaneTitlePane titlePane)
  {
    this.titlePane = titlePane;
  }

  /**
   * Does nothing, so a component added to the container is neither measured nor placed unless it
   * is one of the title pane's fields.
   */
  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  /**
   * Returns preferred sizes plus border insets. Example with d zero and v() of 1: a label of
   * 80x14, n() of 6, a title component of 20x18, u() not 0, z() true, a button present and
   * getButtonSize() of 16 give a width of 86+24+20 = 130 and a height of max(16,14,18) = 18,
   * before the insets are added.
   */
  public Dimension preferredLayoutSize(Container parent)
  {
    int flag = BasicCollapsiblePaneTitlePane.d;
    int width = 0;
    int height = 0;
    Component component = titlePane._pane;
    boolean measureVertical = true;

    // title runs horizontally: sizes add up along the width
    if ((flag != 0) || (titlePane._pane.v() == 1) || (titlePane._pane.v() == 5))
    {
      measureVertical = false;
      if (flag == 0)
      {
        component = titlePane._titleLabel;
        if (component != null) {
          Dimension titleLabel = titlePane._titleLabel.getPreferredSize();
          width += titleLabel.width + titlePane._pane.n();
          // The row height never drops below 16 pixels, even for a shorter label.
          height = Math.max(16, titleLabel.height);
        }
        // Reassigned so the next null check tests the title component rather than the label.
        component = titlePane._titleComponent;
      }
      if (component != null) {
        Dimension titleComponent = titlePane._titleComponent.getPreferredSize();
        width += titleComponent.width + 4;
        height = Math.max(height, titleComponent.height);
      }
      // The icon is counted only when u() returns 0 and the icon label exists and actually holds
      // an icon.
      int state = titlePane._pane.u();
      if (flag == 0) {
        if ((state == 0) && (titlePane._titleIconLabel != null) && (titlePane._titleIconLabel.getIcon() != null)) {
          Dimension titleIconLabel = titlePane._titleIconLabel.getPreferredSize();
          width += titleIconLabel.width + 4;
          height = Math.max(height, titleIconLabel.height);
        }
        // state is reused as a 0/1 flag from z(), so room for the button plus a 4-pixel gap is
        // added only when z() is true and the button exists.
        state = titlePane._pane.z() ? 1 : 0;
      }
      if ((state != 0) && ((flag != 0) || (titlePane._collapseButton != null))) {
        width += titlePane.getButtonSize() + 4;
        measureVertical = flag != 0;
      }
    }

    // title runs vertically: sizes add up along the height
    if (measureVertical)
    {
      // Mirrors the horizontal block: heights add up, and the width takes the widest child with
      // the same 16-pixel floor.
      component = titlePane._titleLabel;
      if (flag == 0) {
        if (component != null) {
          Dimension titleLabel = titlePane._titleLabel.getPreferredSize();
          height += titleLabel.height + titlePane._pane.n();
          width = Math.max(16, titleLabel.width);
        }
        component = titlePane._titleComponent;
      }
      if (component != null) {
        Dimension titleComponent = titlePane._titleComponent.getPreferredSize();
        height += titleComponent.height + 4;
        width = Math.max(width, titleComponent.width);
      }
      int state = titlePane._pane.u();
      if (flag == 0) {
        if ((state == 0) && (titlePane._titleIconLabel != null) && (titlePane._titleIconLabel.getIcon() != null)) {
          Dimension iconPreferredSize = titlePane._titleIconLabel.getPreferredSize();
          height += iconPreferredSize.height + 4;
          width = Math.max(width, iconPreferredSize.width);
        }
        state = titlePane._pane.z() ? 1 : 0;
      }
      if ((state != 0) && ((flag != 0) || (titlePane._collapseButton != null))) {
        height += titlePane.getButtonSize() + 4;
      }
    }

    Dimension dim = new Dimension(width, height);

    // With d zero and no border, the summed size is returned without insets.
    Border border = titlePane.getBorder();
    if (flag == 0) {
      if (border == null) return dim;
      border = titlePane.getBorder();
    }

    // The insets are asked for with the parent container, then added to both dimensions.
    Insets insets = border.getBorderInsets(parent);
    dim.height += insets.top + insets.bottom;
    dim.width += insets.left + insets.right;
    return dim;
  }

  /**
   * Same scheme as preferredLayoutSize but measured with getMinimumSize; the button test here
   * needs a non-null button whatever d holds.
   */
  public Dimension minimumLayoutSize(Container parent) {
    int flag = BasicCollapsiblePaneTitlePane.d;
    int width = 0;
    int height = 0;
    Component component = titlePane._pane;
    boolean measureVertical = true;

    // title runs horizontally: sizes add up along the width
    if ((flag != 0) || (titlePane._pane.v() == 1) || (titlePane._pane.v() == 5))
    {
      measureVertical = false;
      if (flag == 0)
      {
        component = titlePane._titleLabel;
        if (component != null) {
          Dimension titleLabel = titlePane._titleLabel.getMinimumSize();
          width += titleLabel.width + titlePane._pane.n();
          height = Math.max(16, titleLabel.height);
        }
        component = titlePane._titleComponent;
      }
      if (component != null) {
        Dimension titleComponent = titlePane._titleComponent.getMinimumSize();
        width += titleComponent.width + 4;
        height = Math.max(height, titleComponent.height);
      }
      int state = titlePane._pane.u();
      if (flag == 0) {
        if ((state == 0) && (titlePane._titleIconLabel != null) && (titlePane._titleIconLabel.getIcon() != null)) {
          Dimension titleIconLabel = titlePane._titleIconLabel.getMinimumSize();
          width += titleIconLabel.width + 4;
          height = Math.max(height, titleIconLabel.height);
        }
        state = titlePane._pane.z() ? 1 : 0;
      }
      if ((state != 0) && (titlePane._collapseButton != null)) {
        width += titlePane.getButtonSize() + 4;
        measureVertical = flag != 0;
      }
    }

    // title runs vertically: sizes add up along the height
    if (measureVertical)
    {
      component = titlePane._titleLabel;
      if (flag == 0) {
        if (component != null) {
          Dimension minimumSize = titlePane._titleLabel.getMinimumSize();
          height += minimumSize.height + titlePane._pane.n();
          width = Math.max(16, minimumSize.width);
        }
        component = titlePane._titleComponent;
      }
      if (component != null) {
        Dimension minimumSize = titlePane._titleComponent.getMinimumSize();
        height += minimumSize.height + 4;
        width = Math.max(width, minimumSize.width);
      }
      int state = titlePane._pane.u();
      if (flag == 0) {
        if ((state == 0) && (titlePane._titleIconLabel != null) && (titlePane._titleIconLabel.getIcon() != null)) {
          Dimension iconMinimumSize = titlePane._titleIconLabel.getMinimumSize();
          height += iconMinimumSize.height + 4;
          width = Math.max(width, iconMinimumSize.width);
        }
        state = titlePane._pane.z() ? 1 : 0;
      }
      if ((state != 0) && (titlePane._collapseButton != null)) {
        height += titlePane.getButtonSize() + 4;
      }
    }

    Dimension dim = new Dimension(width, height);

    Border border = titlePane.getBorder();
    if (flag == 0) {
      if (border == null) return dim;
      border = titlePane.getBorder();
    }

    Insets insets = border.getBorderInsets(parent);
    dim.height += insets.top + insets.bottom;
    dim.width += insets.left + insets.right;
    return dim;
  }

  /**
   * Places children inside the title pane's own bounds rather than the parent's, and each
   * arrangement returns once its children are placed.
   */
  public void layoutContainer(Container parent)
  {
    int flag = BasicCollapsiblePaneTitlePane.d;
    int width = titlePane.getWidth();
    int height = titlePane.getHeight();

    Insets insets = titlePane.getInsets();

    // Starts as the v() value and, for horizontal arrangements, is replaced by the height of the
    // actual title pane dimension.
    int titleHeight = titlePane._pane.v();
    boolean horizontal = flag != 0;
    if (flag == 0) {
      horizontal = (titleHeight == 1) || (titlePane._pane.v() == 5);
      if (horizontal) {
        titleHeight = titlePane.getActualTitlePaneDimension().height;
      }
    }

    if (horizontal)
    {
      int leftPos = titlePane._pane.u();
      boolean buttonFirst = flag != 0;
      if (flag == 0) {
        // The button goes first when u() returns 1 or 2, and the run then starts at the left
        // inset.
        buttonFirst = (leftPos == 1) || (titlePane._pane.u() == 2);
        if (buttonFirst) {
          leftPos = insets.left;
        }
      }

      // button on the left, title component on the right
      if (buttonFirst)
      {
        int actLeftPos = leftPos;
        int actTopPos = 0;

        // The button is shown only when both z() and x() are true; otherwise zero bounds keep it a
        // child that takes no space.
        if ((flag == 0) && titlePane._pane.z() && titlePane._pane.x()) {
          int buttonSize = titlePane.getButtonSize();
          // The button is centred vertically; a height of 24 with a 16-pixel button gives y 4.
          titlePane.setBounds(parent, titlePane._collapseButton, actLeftPos, actTopPos + (height - buttonSize) / 2, buttonSize, buttonSize);
          actLeftPos += buttonSize;
        }
        else {
          titlePane._collapseButton.setBounds(0, 0, 0, 0);
        }
        // When there is no title component its width counts as 0, so the label takes that space.
        int actualTitleComponentWidth = (flag == 0) && (titlePane._titleComponent == null) ? 0 : titlePane._titleComponent.getPreferredSize().width;

        actLeftPos += titlePane._pane.n();
        // Example: width 200, left inset 2, button 16 and n() of 6 give a start of 24; with a
        // 30-pixel component the label gets 200-24-6-30 = 140, and the component sits at x 164.
        int actualTitleLabelWidth = width - actLeftPos - titlePane._pane.n() - actualTitleComponentWidth;
        titlePane.setBounds(parent, titlePane._titleLabel, actLeftPos, actTopPos, actualTitleLabelWidth, height);

        actLeftPos = width - titlePane._pane.n() - actualTitleComponentWidth;

        if ((flag != 0) || (titlePane._titleComponent != null)) {
          int actualTitleComponentHeight = titlePane._titleComponent.getPreferredSize().height;
          titlePane.setBounds(parent, titlePane._titleComponent, actLeftPos, actTopPos + (height - actualTitleComponentHeight) / 2, actualTitleComponentWidth, actualTitleComponentHeight);
        }
        if (flag == 0) return;
      }

      // button and title component on the right, icon on the left
      int actRightPos = width - insets.right;
      // Children start at y 0 unless v() is 5, in which case they sit in the bottom titleHeight
      // strip.
      int actTopPos = (flag == 0) ? (titlePane._pane.v() != 5 ? 0 : height - titleHeight) : titlePane._pane.v() - 5;

      if ((flag == 0) && titlePane._pane.z() && titlePane._pane.x()) {
        int buttonSize = titlePane.getButtonSize();
        // The button is laid from the right inset leftward, leaving a 4-pixel gap.
        actRightPos -= buttonSize + 4;
        titlePane.setBounds(parent, titlePane._collapseButton, actRightPos, actTopPos + (titleHeight - buttonSize) / 2, buttonSize, buttonSize);
      }
      else {
        titlePane._collapseButton.setBounds(0, 0, 0, 0);
      }
      int actualTitleComponentWidth = (flag == 0) && (titlePane._titleComponent == null) ? 0 : titlePane._titleComponent.getPreferredSize().width;
      // The title component sits immediately left of the button, or against the right inset when
      // the button is hidden.
      int actLeftPos = actRightPos - actualTitleComponentWidth;

      if (flag == 0) {
        actRightPos = actLeftPos;
        if (titlePane._titleComponent != null) {
          int actualTitleComponentHeight = titlePane._titleComponent.getPreferredSize().height;
          titlePane.setBounds(parent, titlePane._titleComponent, actRightPos, actTopPos + (titleHeight - actualTitleComponentHeight) / 2, actualTitleComponentWidth, actualTitleComponentHeight);
        }
        actLeftPos = insets.left;

        // The icon is placed at the left unless u() returns 3, and it pushes the label right by
        // its own width.
        if (titlePane._pane.u() != 3) {
          if ((titlePane._titleIconLabel != null) && (titlePane._titleIconLabel.getIcon() != null)) {
            int iconWidth = titlePane._titleIconLabel.getPreferredSize().width;
            titlePane.setBounds(parent, titlePane._titleIconLabel, actLeftPos, insets.top + insets.bottom - 1, iconWidth, titlePane._titleIconLabel.getPreferredSize().height);
            actLeftPos += iconWidth;
          }
          else if (titlePane._titleIconLabel != null) {
            // An icon label without an icon gets zero bounds so it takes no space.
            titlePane._titleIconLabel.setBounds(0, 0, 0, 0);
          }
        }
      }
      // The label spans from the icon's right edge plus n() to n() short of the title component,
      // over the title strip's full height.
      titlePane.setBounds(parent, titlePane._titleLabel, actLeftPos + titlePane._pane.n(), actTopPos, actRightPos - titlePane._pane.n() - actLeftPos, titleHeight);
      if (flag == 0) return;
    }

    // v() is read again to choose between the two vertical arrangements, 7 and 3; any other value
    // leaves the children where they are.
    int orientation = titlePane._pane.v();
    if (flag == 0) {
      if (orientation == 7) {
        // The column width comes from the actual title pane dimension, not from the full width.
        int titleWidth = titlePane.getActualTitlePaneDimension().width;
        int side = titlePane._pane.u();

        // button at the top, title component at the bottom
        if ((side == 1) || (titlePane._pane.u() == 2)) {
          // When u() returns 1 or 2, layout starts 4 pixels below the top inset with the button,
          // centred horizontally.
          int actTopPos = insets.top + 4;
          int actLeftPos = 0;

          if (titlePane._pane.z() && titlePane._pane.x()) {
            int buttonSize = titlePane.getButtonSize();
            titlePane.setBounds(parent, titlePane._collapseButton, actLeftPos + (width - buttonSize) / 2, actTopPos, buttonSize, buttonSize);
            actTopPos += buttonSize;
          }
          else {
            titlePane._collapseButton.setBounds(0, 0, 0, 0);
          }
          int actualTitleComponentHeight = titlePane._titleComponent == null ? 0 : titlePane._titleComponent.getPreferredSize().height;

          actTopPos += titlePane._pane.n();
          // The label fills the space from below the button plus n() down to n() above the title
          // component.
          titlePane.setBounds(parent, titlePane._titleLabel, actLeftPos, actTopPos, width, height - actTopPos - titlePane._pane.n() - actualTitleComponentHeight);

          // The title component is anchored to the bottom edge with an n() margin.
          int titleComponentTop = height - titlePane._pane.n() - actualTitleComponentHeight;
          if (titlePane._titleComponent != null) {
            int actualTitleComponentWidth = titlePane._titleComponent.getPreferredSize().width;
            titlePane.setBounds(parent, titlePane._titleComponent, actLeftPos + (width - actualTitleComponentWidth) / 2, titleComponentTop, actualTitleComponentWidth, actualTitleComponentHeight);
          }
          return;
        }

        // icon at the top, button and title component at the bottom
        int actTopPos = insets.top;
        // Otherwise the icon goes at the top unless u() returns 3, and the label starts 4 pixels
        // below it.
        if (titlePane._pane.u() != 3) {
          if ((titlePane._titleIconLabel != null) && (titlePane._titleIconLabel.getIcon() != null)) {
            int iconHeight = titlePane._titleIconLabel.getPreferredSize().height;
            titlePane.setBounds(parent, titlePane._titleIconLabel, insets.left + insets.right - 1, actTopPos, titlePane._titleIconLabel.getPreferredSize().width, iconHeight);
            actTopPos += iconHeight + 4;
          }
          else if (titlePane._titleIconLabel != null) {
            titlePane._titleIconLabel.setBounds(0, 0, 0, 0);
          }
        }
        // The button and the title component stack upward from the bottom inset, each centred
        // within titleWidth.
        int actBottomPos = height - insets.bottom;
        int actLeftPos = 0;

        if (titlePane._pane.z() && titlePane._pane.x()) {
          int buttonSize = titlePane.getButtonSize();
          actBottomPos -= buttonSize + 4;
          titlePane.setBounds(parent, titlePane._collapseButton, actLeftPos + (titleWidth - buttonSize) / 2, actBottomPos, buttonSize, buttonSize);
        }
        else {
          titlePane._collapseButton.setBounds(0, 0, 0, 0);
        }
        int actualTitleComponentHeight = titlePane._titleComponent == null ? 0 : titlePane._titleComponent.getPreferredSize().height;
        int titleComponentTop = actBottomPos - actualTitleComponentHeight;

        if (titlePane._titleComponent != null) {
          int actualTitleComponentWidth = titlePane._titleComponent.getPreferredSize().width;
          titlePane.setBounds(parent, titlePane._titleComponent, actLeftPos + (titleWidth - actualTitleComponentWidth) / 2, titleComponentTop, actualTitleComponentWidth, actualTitleComponentHeight);
        }
        // The label takes the space between the icon area plus n() and the top of the title
        // component.
        titlePane.setBounds(parent, titlePane._titleLabel, actLeftPos, actTopPos + titlePane._pane.n(), titleWidth, titleComponentTop - titlePane._pane.n() - actTopPos);
        return;
      }
      orientation = titlePane._pane.v();
      // Only v() of 3 reaches the code below; any other value returns without moving anything.
      if (orientation != 3) return;
    }
    else if (orientation != 7) {
      return;
    }

    int titleWidth = titlePane.getActualTitlePaneDimension().width;
    int side = titlePane._pane.u();

    // button at the bottom, title component at the top
    if ((flag != 0) || (side == 1) || (titlePane._pane.u() == 2))
    {
      // With d zero this arrangement stacks the button upward from the bottom inset, keeping a
      // 4-pixel gap even when the button is hidden.
      int actBottomPos = (flag == 0) ? height - insets.bottom : side - 1;
      int actLeftPos = 0;

      if (flag == 0) {
        if (titlePane._pane.z() && titlePane._pane.x()) {
          int buttonSize = titlePane.getButtonSize();
          actBottomPos -= buttonSize + 4;
          titlePane.setBounds(parent, titlePane._collapseButton, actLeftPos + (width - buttonSize) / 2, actBottomPos, buttonSize, buttonSize);
        }
        else {
          actBottomPos -= 4;
          titlePane.setBounds(parent, titlePane._collapseButton, 0, 0, 0, 0);
        }
      }
      else {
        titlePane.setBounds(parent, titlePane._collapseButton, 0, 0, 0, 0);
      }
      int actTopPos = insets.top;

      // A missing title component counts as 0 height, so the label starts right at the top inset.
      int actualTitleComponentHeight = (flag == 0) && (titlePane._titleComponent == null) ? 0 : titlePane._titleComponent.getPreferredSize().height;

      if (flag == 0) {
        if (titlePane._titleComponent != null) {
          int actualTitleComponentWidth = titlePane._titleComponent.getPreferredSize().width;
          titlePane.setBounds(parent, titlePane._titleComponent, actLeftPos + (width - actualTitleComponentWidth) / 2, actTopPos, actualTitleComponentWidth, actualTitleComponentHeight);
        }
        actTopPos += actualTitleComponentHeight;
      }
      // The label fills the space from below the title component down to n() above the button.
      titlePane.setBounds(parent, titlePane._titleLabel, actLeftPos, actTopPos, width, actBottomPos - titlePane._pane.n() - actTopPos);
      if (flag == 0) return;
    }

    // icon at the bottom, button and title component at the top
    int actBottomPos = height - insets.bottom;
    // In this branch the icon sits at the bottom unless u() returns 3.
    side = titlePane._pane.u();
    int actLeftPos;
    if (flag == 0) {
      if (side != 3) {
        if ((titlePane._titleIconLabel != null) && (titlePane._titleIconLabel.getIcon() != null)) {
          int iconHeight = titlePane._titleIconLabel.getPreferredSize().height;
          actBottomPos -= iconHeight;
          titlePane.setBounds(parent, titlePane._titleIconLabel, insets.left + insets.right - 1, actBottomPos, titlePane._titleIconLabel.getPreferredSize().width, iconHeight);
        }
        else if (titlePane._titleIconLabel != null) {
          titlePane._titleIconLabel.setBounds(0, 0, 0, 0);
        }
      }
      // Aligns the column to the right edge: a width of 40 and a title width of 30 give an x of
      // 10.
      actLeftPos = width - titleWidth;
    }
    else {
      actLeftPos = side - 3;
    }
    int actTopPos = insets.top;

    if ((flag == 0) && titlePane._pane.z() && titlePane._pane.x()) {
      int buttonSize = titlePane.getButtonSize();
      titlePane.setBounds(parent, titlePane._collapseButton, actLeftPos + (titleWidth - buttonSize) / 2, actTopPos, buttonSize, buttonSize);
      // The button sits at the top inset, and the following content starts 4 pixels below it.
      actTopPos += buttonSize + 4;
    }
    else {
      titlePane._collapseButton.setBounds(0, 0, 0, 0);
    }

    int actualTitleComponentHeight = (flag == 0) && (titlePane._titleComponent == null) ? 0 : titlePane._titleComponent.getPreferredSize().height;

    if (flag == 0) {
      if (titlePane._titleComponent != null) {
        int actualTitleComponentWidth = titlePane._titleComponent.getPreferredSize().width;
        titlePane.setBounds(parent, titlePane._titleComponent, actLeftPos + (titleWidth - actualTitleComponentWidth) / 2, actTopPos, actualTitleComponentWidth, actualTitleComponentHeight);
      }
      actTopPos += actualTitleComponentHeight;
    }
    // The label takes the remaining height from below the title component down to n() above the
    // icon, or above the bottom inset when no icon is placed.
    titlePane.setBounds(parent, titlePane._titleLabel, actLeftPos, actTopPos, titleWidth, actBottomPos - titlePane._pane.n() - actTopPos);
  }
}
