package com.daltevex.layout;

import javax.swing.SwingConstants;

/**
 * A Layout Manager which arranges components top-to-bottom based on the
 * constraints of each component relative to the other components.
 */
public class ColumnLayout extends StackLayout {

  /**
   * Lays children out top-to-bottom through StackLayout's vertical path.
   */
  public ColumnLayout() {
    super(SwingConstants.VERTICAL);
  }
}
