/*
 * Gives the four margins a layout keeps around a component's bounds.
 */
package com.daltevex.layout;

public interface Spacing {
  int getLeft();

  int getRight();

  int getTop();

  int getBottom();
}
