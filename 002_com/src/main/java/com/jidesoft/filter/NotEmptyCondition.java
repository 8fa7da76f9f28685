/*
 * Defines the "not empty" condition without operands. The id "not.empty" gives label keys such as
 * "FilterCondition.not.empty".
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "not empty".
 */
class NotEmptyCondition implements ConditionDefinition {
  final String key;
  final ConditionFactory owner;

  NotEmptyCondition(ConditionFactory owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  public Criterion createFilter(Object... args) {
    // Builds the result by wrapping a new EmptyCriterion in a NotCriterion; the arguments are
    // ignored.
    return new NotCriterion(new EmptyCriterion());
  }

  public Class[] getSupportedTypes() {
    return new Class[]{};
  }

  public String getId() {
    return "not.empty";
  }

  public String getLocalizedName(Locale locale) {
    return FilterCondition.getLabel(locale, key, getId());
  }
}
