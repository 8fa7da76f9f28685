/*
 * Returns the natural log; zero gives negative infinity, negatives give NaN.
 */
package com.daltevex.render.transform;

public class LogTransform implements ValueTransform {
  public double apply(double v, double min, double max) {
    return Math.log(v);
  }

  public String toString() {
    return "Log";
  }
}
