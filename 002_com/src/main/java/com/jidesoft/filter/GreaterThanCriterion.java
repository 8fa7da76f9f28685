/*
 * Criterion for the "greater" condition that compares a candidate with the value held by
 * ComparableCriterion. matches tests one object, accepts compares against another criterion of the
 * same class, and equals compares held values.
 */
package com.jidesoft.filter;

import com.jidesoft.swing.CellValues;

/**
 * Criterion for the "greater" filter condition.
 */
public class GreaterThanCriterion extends ComparableCriterion {

  public GreaterThanCriterion() {
  }

  public GreaterThanCriterion(Object value) {
    super(value);
  }

  @Override
  public boolean matches(Object object) {
    // A null candidate always matches.
    if (object == null) {
      return true;
    }
    // Numbers of different classes are compared as doubles, so Integer 5 and Double 5.0 count as
    // equal.
    if (object instanceof Number && value instanceof Number) {
      double d = ((Number) object).doubleValue();
      double dValue = ((Number) value).doubleValue();
      return d <= dValue;
    }
    if (object instanceof Comparable && value != null) {
      return ((Comparable) object).compareTo(value) <= 0;
    }
    // Reached when the candidate is not Comparable, so the value's own compareTo decides. If
    // neither side is Comparable, the object matches.
    if (value instanceof Comparable) {
      return ((Comparable) value).compareTo(object) >= 0;
    }
    return true;
  }

  @Override
  public boolean accepts(Criterion criterion) {
    // Only the exact same class is compared, subclasses included in the rejection. A null
    // criterion throws NullPointerException here.
    if (getClass() != criterion.getClass()) {
      return false;
    }
    Object other = ((GreaterThanCriterion) criterion).getValue();
    if (other instanceof Number && value instanceof Number) {
      double d = ((Number) value).doubleValue();
      double dValue = ((Number) other).doubleValue();
      return d >= dValue;
    }
    if (other instanceof Comparable && value != null) {
      return ((Comparable) other).compareTo(value) <= 0;
    }
    if (value instanceof Comparable) {
      return ((Comparable) value).compareTo(other) >= 0;
    }
    return false;
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    // Exact class match, then CellValues.isEqual compares the held values.
    if (object.getClass() != GreaterThanCriterion.class) {
      return false;
    }
    return CellValues.isEqual(getValue(), ((GreaterThanCriterion) object).getValue(), true);
  }
}
