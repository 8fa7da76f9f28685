/*
 * Returns the reciprocal of the value, so zero yields an infinity.
 */
package com.daltevex.render.transform;

public class InverseTransform implements ValueTransform {
  public double apply(double v, double min, double max) {
    return 1.0 / v;
  }

  public String toString() {
    return "Inverse";
  }
}
