package com.daltevex.layout;

import javax.swing.SwingConstants;

/**
 * A Layout Manager which arranges components left-to-right based on the
 * constraints of each component relative to the other components.
 */
public class RowLayout extends StackLayout {

  /**
   * Lays children out left-to-right through StackLayout's horizontal path.
   */
  public RowLayout() {
    super(SwingConstants.HORIZONTAL);
  }
}
