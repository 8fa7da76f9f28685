package com.daltevex.layout;

/** A component sharing the space left over in proportion to its weight (1 by default). */
public class WeightConstraint extends MarginSpacing {
  private final int weight;

  public WeightConstraint() {
    this(1, 0, 0, 0, 0);
  }

  public WeightConstraint(int weight, int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
    this.weight = weight;
  }

  public int getWeight() {
    return weight;
  }
}
