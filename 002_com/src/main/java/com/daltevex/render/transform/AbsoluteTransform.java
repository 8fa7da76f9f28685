/*
 * Maps a value to its absolute value; min and max are ignored.
 */
package com.daltevex.render.transform;

public class AbsoluteTransform implements ValueTransform {
  public double apply(double v, double min, double max) {
    return Math.abs(v);
  }

  public String toString() {
    return "Absolute value";
  }
}
