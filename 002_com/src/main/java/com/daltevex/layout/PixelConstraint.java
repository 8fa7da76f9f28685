package com.daltevex.layout;

/** A component given a fixed number of pixels along the layout's direction, plus margins. */
public class PixelConstraint extends MarginSpacing {
  private final int pixels;

  public PixelConstraint(int pixels, int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
    this.pixels = pixels;
  }

  public int getPixels() {
    return pixels;
  }
}
