package com.daltevex.layout;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A constraint which is defined in terms of <i>weight</i> and <i>fixed size</i>. The actual size
 * of the component is the fixed size plus a proportional part of the extra space which is given
 * according to the weights.
 *
 */
public class FixedConstraint implements Spacing {
  private int weight;
  private int fixedSize;
  private int left;
  private int right;
  private int top;
  private int bottom;
  private Component component;

  public int getWeight() {
    return weight;
  }

  /**
   * A non-negative fixed size gives a square, so 20 yields 20x20; StackLayout uses only the axis
   * it stacks on.
   */
  public Dimension getFixedSize() {
    if (fixedSize >= 0) {
      return new Dimension(fixedSize, fixedSize);
    }
    // negative values select one of the component's own sizes
    switch (fixedSize) {
      // These cases read the component's live sizes, so the result follows it.
      case -1:
        return component.getMinimumSize();
      case -2:
        return component.getPreferredSize();
      case -3:
        return component.getMaximumSize();
      case -4:
        return component.getSize();
      default:
        // Any negative value other than -1 to -4 fails here, and every size or layout pass over
        // this constraint fails with it.
        throw new IllegalArgumentException("Unknown fixed size");
    }
  }


  public int getLeft() {
    return left;
  }

  public int getRight() {
    return right;
  }

  public int getTop() {
    return top;
  }

  public int getBottom() {
    return bottom;
  }
}
