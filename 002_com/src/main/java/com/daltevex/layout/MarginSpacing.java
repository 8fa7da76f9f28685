package com.daltevex.layout;

/** The margins (top, left, bottom, right, in Insets order) that the size constraints share. */
abstract class MarginSpacing implements Spacing {
  private final int top;
  private final int left;
  private final int bottom;
  private final int right;

  MarginSpacing(int top, int left, int bottom, int right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  public int getLeft() {
    return left;
  }

  public int getRight() {
    return right;
  }

  public int getTop() {
    return top;
  }

  public int getBottom() {
    return bottom;
  }
}
