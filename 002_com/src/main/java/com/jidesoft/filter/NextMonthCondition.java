/*
 * Defines the "nextMonth" condition, which takes no operands. createFilter ignores its arguments
 * and returns a new NextMonthCriterion, and the label lookup tries the key-specific entry before
 * "FilterCondition.nextMonth".
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "Next month"
 */
class NextMonthCondition implements ConditionDefinition {
  final String key;
  final ConditionFactory owner;

  NextMonthCondition(ConditionFactory owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  public Criterion createFilter(Object... args) {
    return new NextMonthCriterion();
  }

  public Class[] getSupportedTypes() {
    return new Class[]{};
  }

  public String getId() {
    return "nextMonth";
  }

  public String getLocalizedName(Locale locale) {
    return FilterCondition.getLabel(locale, key, getId());
  }
}
