package com.daltevex.layout;

/** A component laid out at its current size, plus margins. */
public class ActualSizeConstraint extends MarginSpacing {
  public ActualSizeConstraint(int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
  }
}
