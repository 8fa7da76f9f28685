/*
 * Defines the "greaterOrEqual" condition with a single operand of the value type given at
 * construction. createFilter wraps the first argument in a GreaterOrEqualCriterion.
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "greater or equal"
 */
class GreaterOrEqualCondition implements ConditionDefinition {
  final String key;
  final ConditionFactory owner;
  final Class valueType;

  GreaterOrEqualCondition(ConditionFactory owner, Class valueType, String key) {
    this.owner = owner;
    this.valueType = valueType;
    this.key = key;
  }

  /**
   * Only args[0] is used. Extra arguments are ignored, and an empty call throws
   * ArrayIndexOutOfBoundsException.
   */
  public Criterion createFilter(Object... args) {
    return new GreaterOrEqualCriterion(args[0]);
  }

  public Class[] getSupportedTypes() {
    return new Class[]{valueType};
  }

  public String getId() {
    return "greaterOrEqual";
  }

  public String getLocalizedName(Locale locale) {
    return FilterCondition.getLabel(locale, key, getId());
  }
}
