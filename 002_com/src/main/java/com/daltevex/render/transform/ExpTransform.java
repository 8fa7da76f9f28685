/*
 * Returns e raised to the given value; min and max are unused.
 */
package com.daltevex.render.transform;

public class ExpTransform implements ValueTransform {
  public double apply(double v, double min, double max) {
    return Math.exp(v);
  }

  public String toString() {
    return "Exp";
  }
}
