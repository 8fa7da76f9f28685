/*
 * Defines the "empty" condition, which takes no operands, so getSupportedTypes returns an empty
 * array and createFilter ignores its arguments.
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "empty".
 */
class EmptyCondition implements ConditionDefinition {
  final String key;
  final ConditionFactory owner;

  EmptyCondition(ConditionFactory owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  public Criterion createFilter(Object... args) {
    return new EmptyCriterion();
  }

  public Class[] getSupportedTypes() {
    return new Class[]{};
  }

  public String getId() {
    return "empty";
  }

  public String getLocalizedName(Locale locale) {
    // Looks up "FilterCondition.empty.<key>" first and falls back to "FilterCondition.empty".
    return FilterCondition.getLabel(locale, key, getId());
  }
}
