package com.daltevex.layout;

/** A component laid out at its minimum size, plus margins. */
public class MinimumSizeConstraint extends MarginSpacing {
  public MinimumSizeConstraint(int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
  }
}
