/*
 * Raises the value to the tenth power, ignoring min and max.
 */
package com.daltevex.render.transform;

public class Exp10Transform implements ValueTransform {
  public double apply(double v, double min, double max) {
    return Math.pow(v, 10);
  }

  public String toString() {
    return "Exp10";
  }
}
