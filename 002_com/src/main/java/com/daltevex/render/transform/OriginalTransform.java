/*
 * Returns the value unchanged, ignoring both min and max.
 */
package com.daltevex.render.transform;

public class OriginalTransform implements ValueTransform {
  public double apply(double v, double min, double max) {
    return v;
  }

  public String toString() {
    return "Original";
  }
}
