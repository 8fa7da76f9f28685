/*
 * Returns the value minus min, e.g. v 7 and min 2 give 5.
 */
package com.daltevex.render.transform;

public class XMinusMinTransform implements ValueTransform {
  public double apply(double v, double min, double max) {
    return v - min;
  }

  public String toString() {
    return "x - Min";
  }
}
