/*
 * Forwards each margin getter to a wrapped Spacing; StackLayout unwraps it through getConstraint
 * and chooses the sizing rule from the wrapped object.
 */
package com.daltevex.layout;

public class SpacingWrapper implements Spacing {
  private Spacing constraint;

  /**
   * A null constraint is stored as is; each getter then throws NullPointerException.
   */
  public SpacingWrapper(Spacing constraint) {
    this.constraint = constraint;
  }

  public Spacing getConstraint() {
    return constraint;
  }

  /**
   * {@inheritDoc}
   */
  public int getLeft() {
    return constraint.getLeft();
  }

  /**
   * {@inheritDoc}
   */
  public int getRight() {
    return constraint.getRight();
  }

  /**
   * {@inheritDoc}
   */
  public int getTop() {
    return constraint.getTop();
  }

  /**
   * {@inheritDoc}
   */
  public int getBottom() {
    return constraint.getBottom();
  }
}
