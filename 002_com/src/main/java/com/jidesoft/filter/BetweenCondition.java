/*
 * Defines the "between" condition, which takes two operands of the same value type and turns the
 * first two arguments into a BetweenCriterion. Its label is looked up first per key.
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "between".
 */
class BetweenCondition implements ConditionDefinition {

  final String key;
  final ConditionFactory owner;
  final Class valueType;

  BetweenCondition(ConditionFactory owner, Class valueType, String key) {
    this.owner = owner;
    this.valueType = valueType;
    this.key = key;
  }

  /**
   * args[0] and args[1] are passed in that order. Extra arguments are ignored, and fewer than two
   * throw ArrayIndexOutOfBoundsException.
   */
  public Criterion createFilter(Object... args) {
    return new BetweenCriterion(args[0], args[1]);
  }

  public Class[] getSupportedTypes() {
    return new Class[]{valueType, valueType};
  }

  public String getId() {
    return "between";
  }

  public String getLocalizedName(Locale locale) {
    return FilterCondition.getLabel(locale, key, getId());
  }
}
