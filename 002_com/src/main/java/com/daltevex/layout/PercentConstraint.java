package com.daltevex.layout;

/** A component given a percentage of the container along the layout's direction, plus margins. */
public class PercentConstraint extends MarginSpacing {
  private final int percent;

  public PercentConstraint(int percent, int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
    this.percent = percent;
  }

  public int getPercent() {
    return percent;
  }
}
