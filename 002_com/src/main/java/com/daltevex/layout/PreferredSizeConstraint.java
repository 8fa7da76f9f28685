package com.daltevex.layout;

/** A component laid out at its preferred size, plus margins. */
public class PreferredSizeConstraint extends MarginSpacing {
  public PreferredSizeConstraint(int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
  }
}
