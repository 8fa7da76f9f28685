/*
 * Arranges a container's visible, registered children in one line, along x for HORIZONTAL or along
 * y otherwise, sizing each by the Spacing constraint stored for it. addLayoutComponent and
 * removeLayoutComponent maintain that per-child table, and the three size methods and
 * layoutContainer read it under the tree lock. The size methods add each child's extent plus
 * margins along the main axis and keep the largest extent across it. layoutContainer first totals
 * the claimed space and the weights, then walks the children again in the same order, giving
 * weighted ones cumulative shares of what is left and stretching every child across the cross
 * axis.
 */
package com.daltevex.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Hashtable;
import javax.swing.SwingConstants;

/**
 * A Layout Manager which arranges components depending on the orientation (left-to-right or
 * top-to-bottom) based on the constraints of each component relative to the other components.
 */
public class StackLayout implements ExtendedLayoutManager {
  /**
   * Maps each Component to its constraint; every read casts the value to Spacing, so a value that
   * does not implement Spacing fails with ClassCastException at the first sizing or layout call.
   */
  private final Hashtable constraints = new Hashtable();
  /**
   * Only ever compared with SwingConstants.HORIZONTAL, so any other value gives top-to-bottom
   * behaviour.
   */
  private final int orientation;

  public StackLayout(int orientation) {
    this.orientation = orientation;
  }

  /**
   * Weighted children count with their minimum size here. For example, a row with children of base
   * sizes 40x20 and 60x30, each with left and right margins of 5, needs 120x30 before insets.
   */
  public Dimension minimumLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      int n = parent.getComponentCount();
      Dimension dim = new Dimension();

      for (int i = 0; i < n; i++) {
        Component c = parent.getComponent(i);
        // Hidden children and children without a stored constraint take no space, here and in
        // layoutContainer.
        if (c.isVisible() && constraints.containsKey(c)) {
          Spacing spacing = (Spacing) constraints.get(c);
          // One level of wrapping is removed; both the sizing rule and the margins read below then
          // come from the wrapped object.
          if (spacing instanceof SpacingWrapper) {
            spacing = ((SpacingWrapper) spacing).getConstraint();
          }
          int width = 0;
          int height = 0;

          // The checks run in order and the first matching type wins; a constraint matching none
          // keeps 0 by 0, so only its margins count.
          if (spacing instanceof FixedConstraint) {
            FixedConstraint fixedConstraint = (FixedConstraint) spacing;
            // A non-negative fixed size gives a square, e.g. 30 yields 30x30, while negative codes
            // read the component's own minimum, preferred, maximum or current size.
            width = fixedConstraint.getFixedSize().width;
            height = fixedConstraint.getFixedSize().height;
          } else if (spacing instanceof MinimumSizeConstraint) {
            width = c.getMinimumSize().width;
            height = c.getMinimumSize().height;
          } else if (spacing instanceof PreferredSizeConstraint) {
            width = c.getPreferredSize().width;
            height = c.getPreferredSize().height;
          } else if (spacing instanceof PercentConstraint) {
            // With a current width of 200 and percent 25 the row case gives 200x50; integer
            // division truncates, so a width of 199 gives 49.
            if (orientation == SwingConstants.HORIZONTAL) {
              width = c.getSize().width;
              // The multiply comes before the divide by 100, as in the vertical branch below.
              height = c.getSize().width *
                  ((PercentConstraint) spacing).getPercent() / 100;
            } else {
              width = c.getSize().height *
                  ((PercentConstraint) spacing).getPercent() / 100;
              height = c.getSize().height;
            }
          } else if (spacing instanceof WeightConstraint) {
            width = c.getMinimumSize().width;
            height = c.getMinimumSize().height;
          } else if (spacing instanceof MaximumSizeConstraint) {
            width = c.getMaximumSize().width;
            height = c.getMaximumSize().height;
          } else if (spacing instanceof ActualSizeConstraint) {
            width = c.getSize().width;
            height = c.getSize().height;
          } else if (spacing instanceof PixelConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = ((PixelConstraint) spacing).getPixels();
              // A pixel constraint fixes only the main-axis extent; with 80 pixels and a minimum
              // height of 24, a row child counts as 80x24.
              height = c.getMinimumSize().height;
            } else {
              width = c.getMinimumSize().width;
              height = ((PixelConstraint) spacing).getPixels();
            }
          }

          // Margins are added on both axes whatever the orientation, so top and bottom margins
          // also raise a row's height.
          Dimension d = new Dimension(width, height);
          if (null != d) {
            d = new Dimension(
                d.width + spacing.getLeft() + spacing.getRight(),
                d.height + spacing.getTop() + spacing.getBottom()
            );
          } else {
            d = new Dimension(
                spacing.getLeft() + spacing.getRight(),
                spacing.getTop() + spacing.getBottom()
            );
          }

          // The main axis accumulates and the cross axis keeps the maximum; column children of
          // heights 20 and 30 stack to 50, as wide as the widest.
          if (orientation == SwingConstants.HORIZONTAL) {
            dim.width += d.width;
            if (dim.height < d.height) {
              dim.height = d.height;
            }
          } else {
            dim.height += d.height;
            if (dim.width < d.width) {
              dim.width = d.width;
            }
          }
        }
      }

      dim.width += insets.left + insets.right;
      dim.height += insets.top + insets.bottom;

      return dim;
    }
  }

  /**
   * Same pass as minimumLayoutSize, except that weighted children count with their preferred size
   * and pixel constraints take their cross-axis extent from it.
   */
  public Dimension preferredLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      int n = parent.getComponentCount();
      Dimension dim = new Dimension();

      for (int i = 0; i < n; i++) {
        Component c = parent.getComponent(i);
        if (c.isVisible() && constraints.containsKey(c)) {
          Spacing spacing = (Spacing) constraints.get(c);
          if (spacing instanceof SpacingWrapper) {
            spacing = ((SpacingWrapper) spacing).getConstraint();
          }
          int width = 0;
          int height = 0;

          if (spacing instanceof FixedConstraint) {
            FixedConstraint fixedConstraint = (FixedConstraint) spacing;
            width = fixedConstraint.getFixedSize().width;
            height = fixedConstraint.getFixedSize().height;
          } else if (spacing instanceof MinimumSizeConstraint) {
            width = c.getMinimumSize().width;
            height = c.getMinimumSize().height;
          } else if (spacing instanceof PreferredSizeConstraint) {
            width = c.getPreferredSize().width;
            height = c.getPreferredSize().height;
          } else if (spacing instanceof PercentConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = c.getSize().width;
              height = c.getSize().width *
                  ((PercentConstraint) spacing).getPercent() / 100;
            } else {
              width = c.getSize().height *
                  ((PercentConstraint) spacing).getPercent() / 100;
              height = c.getSize().height;
            }
          } else if (spacing instanceof WeightConstraint) {
            // A row of weighted children thus prefers the sum of their preferred widths.
            width = c.getPreferredSize().width;
            height = c.getPreferredSize().height;
          } else if (spacing instanceof MaximumSizeConstraint) {
            width = c.getMaximumSize().width;
            height = c.getMaximumSize().height;
          } else if (spacing instanceof ActualSizeConstraint) {
            width = c.getSize().width;
            height = c.getSize().height;
          } else if (spacing instanceof PixelConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = ((PixelConstraint) spacing).getPixels();
              height = c.getPreferredSize().height;
            } else {
              width = c.getPreferredSize().width;
              height = ((PixelConstraint) spacing).getPixels();
            }
          }

          Dimension d = new Dimension(width, height);
          if (null != d) {
            d = new Dimension(
                d.width + spacing.getLeft() + spacing.getRight(),
                d.height + spacing.getTop() + spacing.getBottom()
            );
          } else {
            d = new Dimension(
                spacing.getLeft() + spacing.getRight(),
                spacing.getTop() + spacing.getBottom()
            );
          }

          if (orientation == SwingConstants.HORIZONTAL) {
            dim.width += d.width;
            if (dim.height < d.height) {
              dim.height = d.height;
            }
          } else {
            dim.height += d.height;
            if (dim.width < d.width) {
              dim.width = d.width;
            }
          }
        }
      }

      dim.width += insets.left + insets.right;
      dim.height += insets.top + insets.bottom;

      return dim;
    }
  }

  /**
   * Same pass again, but percent and weight constraints use the component's maximum size on both
   * axes and pixel constraints take their cross axis from it; the other constraint types report
   * the same size as in the other two methods.
   */
  public Dimension maximumLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      int n = parent.getComponentCount();
      Dimension dim = new Dimension();

      for (int i = 0; i < n; i++) {
        Component c = parent.getComponent(i);
        if (c.isVisible() && constraints.containsKey(c)) {
          Spacing spacing = (Spacing) constraints.get(c);
          if (spacing instanceof SpacingWrapper) {
            spacing = ((SpacingWrapper) spacing).getConstraint();
          }
          int width = 0;
          int height = 0;

          if (spacing instanceof FixedConstraint) {
            FixedConstraint fixedConstraint = (FixedConstraint) spacing;
            width = fixedConstraint.getFixedSize().width;
            height = fixedConstraint.getFixedSize().height;
          } else if (spacing instanceof MinimumSizeConstraint) {
            width = c.getMinimumSize().width;
            height = c.getMinimumSize().height;
          } else if (spacing instanceof PreferredSizeConstraint) {
            width = c.getPreferredSize().width;
            height = c.getPreferredSize().height;
          } else if (spacing instanceof PercentConstraint) {
            width = c.getMaximumSize().width;
            height = c.getMaximumSize().height;
          } else if (spacing instanceof WeightConstraint) {
            width = c.getMaximumSize().width;
            height = c.getMaximumSize().height;
          } else if (spacing instanceof MaximumSizeConstraint) {
            width = c.getMaximumSize().width;
            height = c.getMaximumSize().height;
          } else if (spacing instanceof ActualSizeConstraint) {
            width = c.getSize().width;
            height = c.getSize().height;
          } else if (spacing instanceof PixelConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = ((PixelConstraint) spacing).getPixels();
              height = c.getMaximumSize().height;
            } else {
              width = c.getMaximumSize().width;
              height = ((PixelConstraint) spacing).getPixels();
            }
          }

          Dimension d = new Dimension(width, height);
          if (null != d) {
            d = new Dimension(
                d.width + spacing.getLeft() + spacing.getRight(),
                d.height + spacing.getTop() + spacing.getBottom()
            );
          } else {
            d = new Dimension(
                spacing.getLeft() + spacing.getRight(),
                spacing.getTop() + spacing.getBottom()
            );
          }

          if (orientation == SwingConstants.HORIZONTAL) {
            dim.width += d.width;
            if (dim.height < d.height) {
              dim.height = d.height;
            }
          } else {
            dim.height += d.height;
            if (dim.width < d.width) {
              dim.width = d.width;
            }
          }
        }
      }

      dim.width += insets.left + insets.right;
      dim.height += insets.top + insets.bottom;

      return dim;
    }
  }

  /**
   * Runs two passes over the same child order. The first totals in extraSpace all main-axis space
   * not shared by weight and sums the weights; the second derives each child's main-axis extent,
   * stretches it across the cross axis less its margins and advances an offset. The shares depend
   * on totals from the first pass, so the two loops cannot be merged.
   */
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      int n = parent.getComponentCount();
      // containerSize becomes the inner area: a 300-wide parent with left and right insets of 10
      // gives 280.
      Dimension containerSize = parent.getSize();
      containerSize.width -= insets.left + insets.right;
      containerSize.height -= insets.top + insets.bottom;

      // extraSpace starts with the main-axis insets even though containerSize already excludes
      // them; the weight formulas add those insets back, so the free space equals inner size minus
      // claimed space. With width 300, insets 10 and 10 and 100 claimed: 280 - 120 + 20 = 180 =
      // 280 - 100.
      int extraSpace = 0;
      if (orientation == SwingConstants.HORIZONTAL) {
        extraSpace = insets.left + insets.right;
      } else {
        extraSpace = insets.top + insets.bottom;
      }


      // Sums the weights of WeightConstraint and FixedConstraint children; it is the denominator
      // of every share in the second pass.
      int totalWeight = 0;

      for (int i = 0; i < n; i++) {
        Component c = parent.getComponent(i);
        if (c.isVisible() && constraints.containsKey(c)) {
          Spacing spacing = (Spacing) constraints.get(c);
          if (spacing instanceof SpacingWrapper) {
            spacing = ((SpacingWrapper) spacing).getConstraint();
          }

          // Every registered child's main-axis margins are claimed, whatever its constraint type.
          if (orientation == SwingConstants.HORIZONTAL) {
            extraSpace += spacing.getLeft() + spacing.getRight();
          } else {
            extraSpace += spacing.getTop() + spacing.getBottom();
          }
          // A fixed child claims its fixed size here and also joins the weight total, so it later
          // gets that size plus a share of the free space.
          if (spacing instanceof FixedConstraint) {
            FixedConstraint fixedConstraint = (FixedConstraint) spacing;

            if (orientation == SwingConstants.HORIZONTAL) {
              extraSpace += fixedConstraint.getFixedSize().width;
            } else {
              extraSpace += fixedConstraint.getFixedSize().height;
            }

            totalWeight += ((FixedConstraint) spacing).getWeight();
          } else if (spacing instanceof MinimumSizeConstraint) {
            Dimension minSize = c.getMinimumSize();
            // A null size from the component adds nothing to the claimed space.
            if (minSize != null) {
              if (orientation == SwingConstants.HORIZONTAL) {
                extraSpace += minSize.width;
              } else {
                extraSpace += minSize.height;
              }
            }
          } else if (spacing instanceof PreferredSizeConstraint) {
            Dimension prefSize = c.getPreferredSize();
            if (prefSize != null) {
              if (orientation == SwingConstants.HORIZONTAL) {
                extraSpace += prefSize.width;
              } else {
                extraSpace += prefSize.height;
              }
            }
          } else if (spacing instanceof MaximumSizeConstraint) {
            Dimension maxSize = c.getMaximumSize();
            if (maxSize != null) {
              if (orientation == SwingConstants.HORIZONTAL) {
                extraSpace += maxSize.width;
              } else {
                extraSpace += maxSize.height;
              }
            }
          } else if (spacing instanceof ActualSizeConstraint) {
            Dimension size = c.getSize();
            if (size != null) {
              if (orientation == SwingConstants.HORIZONTAL) {
                extraSpace += size.width;
              } else {
                extraSpace += size.height;
              }
            }
          } else if (spacing instanceof PixelConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              extraSpace += ((PixelConstraint) spacing).getPixels();
            } else {
              extraSpace += ((PixelConstraint) spacing).getPixels();
            }
          } else if (spacing instanceof PercentConstraint) {
            // With an inner height of 200 and percent 25, a row child claims 50.
            if (orientation == SwingConstants.HORIZONTAL) {
              extraSpace += containerSize.height *
                  ((PercentConstraint) spacing).getPercent() / 100;
            } else {
              extraSpace += containerSize.width *
                  ((PercentConstraint) spacing).getPercent() / 100;
            }
          } else if (spacing instanceof WeightConstraint) {
            // Weighted children claim no space up front; their whole extent is their share.
            totalWeight += ((WeightConstraint) spacing).getWeight();
          }
        }
      }

      int offsetX = insets.left;
      int offsetY = insets.top;

      // Running totals: each share is the cumulative target minus what earlier children took. With
      // 100 free and weights 1, 1, 1 the shares are 33, 33 and 34, adding up to exactly 100
      // because truncation error moves to later children.
      int usedSpace = 0;
      int currentWeight = 0;
      for (int i = 0; i < n; i++) {
        Component c = parent.getComponent(i);
        if (c.isVisible() && constraints.containsKey(c)) {
          Spacing spacing = (Spacing) constraints.get(c);
          if (spacing instanceof SpacingWrapper) {
            spacing = ((SpacingWrapper) spacing).getConstraint();
          }

          // Only the main-axis extent is used below; the cross-axis extent passed to setBounds
          // comes from the container size.
          int width = 0;
          int height = 0;

          if (spacing instanceof MinimumSizeConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = c.getMinimumSize().width;
            } else {
              height = c.getMinimumSize().height;
            }
          } else if (spacing instanceof PreferredSizeConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = c.getPreferredSize().width;
            } else {
              height = c.getPreferredSize().height;
            }
          } else if (spacing instanceof MaximumSizeConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = c.getMaximumSize().width;
            } else {
              height = c.getMaximumSize().height;
            }
          } else if (spacing instanceof ActualSizeConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = c.getSize().width;
            } else {
              height = c.getSize().height;
            }
          } else if (spacing instanceof PixelConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = ((PixelConstraint) spacing).getPixels();
            } else {
              height = ((PixelConstraint) spacing).getPixels();
            }
          } else if (spacing instanceof PercentConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              width = containerSize.height *
                  ((PercentConstraint) spacing).getPercent() / 100;
              height = containerSize.height;
            } else {
              height = containerSize.width *
                  ((PercentConstraint) spacing).getPercent() / 100;
              width = containerSize.width;
            }
          } else if (spacing instanceof WeightConstraint) {
            if (orientation == SwingConstants.HORIZONTAL) {
              currentWeight += ((WeightConstraint) spacing).getWeight();
              // The free space along x, scaled in double by currentWeight over totalWeight and
              // truncated to int, gives the cumulative boundary. When every weight is 0, 0.0/0.0
              // is NaN and the int cast yields 0, so each such child gets 0.
              width = (int) (
                  (containerSize.width - extraSpace +
                      insets.left + insets.right) *
                      ((double) currentWeight / (double) totalWeight)) -
                  usedSpace;
              usedSpace += width;
            } else {
              currentWeight += ((WeightConstraint) spacing).getWeight();
              height = (int) (
                  (containerSize.height -
                      extraSpace +
                      insets.top +
                      insets.bottom) *
                      ((double) currentWeight / (double) totalWeight)) -
                  usedSpace;
              usedSpace += height;
            }
          } else if (spacing instanceof FixedConstraint) {
            // The extent is the share plus the fixed size; with weight 0 the share is 0 and the
            // child keeps exactly its fixed size.
            FixedConstraint fixedConstraint = (FixedConstraint) spacing;

            if (orientation == SwingConstants.HORIZONTAL) {
              currentWeight += fixedConstraint.getWeight();
              int deltaWidth = (int) (
                  (containerSize.width - extraSpace +
                      insets.left + insets.right) *
                      ((double) currentWeight / (double) totalWeight)) -
                  usedSpace;
              usedSpace += deltaWidth;
              width = deltaWidth + fixedConstraint.getFixedSize().width;
            } else {
              currentWeight += fixedConstraint.getWeight();
              int deltaHeight = (int) (
                  (containerSize.height -
                      extraSpace +
                      insets.top +
                      insets.bottom) *
                      ((double) currentWeight / (double) totalWeight)) -
                  usedSpace;
              usedSpace += deltaHeight;
              height = deltaHeight + fixedConstraint.getFixedSize()
                  .height;
            }
          }


          if (orientation == SwingConstants.HORIZONTAL) {
            // The child is shifted by its left and top margins and stretched to the inner height
            // less its top and bottom margins; an inner height of 100 with margins 4 and 6 gives a
            // 90-high child at insets.top + 4.
            c.setBounds(offsetX + spacing.getLeft(), offsetY + spacing.getTop(), width, containerSize.height - spacing.getTop() - spacing.getBottom());
            // Advancing by the extent plus both main-axis margins makes neighbouring margins add
            // rather than overlap.
            offsetX += width + spacing.getLeft() + spacing.getRight();
          } else {
            c.setBounds(offsetX + spacing.getLeft(), offsetY + spacing.getTop(), containerSize.width - spacing.getLeft() - spacing.getRight(), height);
            offsetY += height + spacing.getTop() + spacing.getBottom();
          }
        }
      }


    }
  }

  public void addLayoutComponent(String name, Component comp) {
    synchronized (comp.getTreeLock()) {
      // Replaces any earlier constraint for the child with a new default WeightConstraint.
      constraints.put(comp, new WeightConstraint());
    }
  }

  public void addLayoutComponent(Component comp, Object constraint) {
    synchronized (comp.getTreeLock()) {
      // A null constraint stores nothing, since Hashtable.put would throw on it; a child added
      // without one stays unregistered and is skipped by every pass. A non-null value replaces any
      // earlier one for the same child.
      if (null != constraint) {
        constraints.put(comp, constraint);
      }
    }
  }

  public void removeLayoutComponent(Component comp) {
    synchronized (comp.getTreeLock()) {
      // Removing a child that was never registered does nothing.
      constraints.remove(comp);
    }
  }

  public float getLayoutAlignmentX(Container target) {
    // Both alignments report the centre, 0.5, for any target.
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  /**
   * Nothing to clear: no layout state is cached, and every size is recomputed from the components
   * on each call.
   */
  public void invalidateLayout(Container target) {
  }
}
