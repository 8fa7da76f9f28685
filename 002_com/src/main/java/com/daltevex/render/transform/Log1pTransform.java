/*
 * Returns the natural log of one plus the value, ignoring min and max.
 */
package com.daltevex.render.transform;

public class Log1pTransform implements ValueTransform {

  public double apply(double v, double min, double max) {
    return Math.log1p(v);
  }

  public String toString() {
   return "Ln(1+x)";
  }
}
