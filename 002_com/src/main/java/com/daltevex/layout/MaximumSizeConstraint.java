package com.daltevex.layout;

/** A component laid out at its maximum size, plus margins. */
public class MaximumSizeConstraint extends MarginSpacing {
  public MaximumSizeConstraint(int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
  }
}
