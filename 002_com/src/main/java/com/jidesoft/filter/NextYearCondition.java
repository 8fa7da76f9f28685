/*
 * Defines the "nextYear" condition, which has no operands. createFilter ignores its arguments and
 * returns a new NextYearCriterion, and the label lookup tries the key-specific entry before
 * "FilterCondition.nextYear".
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "Next year"
 */
class NextYearCondition implements ConditionDefinition {
  final String key;
  final ConditionFactory owner;

  NextYearCondition(ConditionFactory owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  public Criterion createFilter(Object... args) {
    return new NextYearCriterion();
  }

  public Class[] getSupportedTypes() {
    return new Class[]{};
  }

  public String getId() {
    return "nextYear";
  }

  public String getLocalizedName(Locale locale) {
    return FilterCondition.getLabel(locale, key, getId());
  }
}
