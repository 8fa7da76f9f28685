/*
 * Defines the "lastMonth" condition, which takes no operands. createFilter ignores its arguments
 * and returns a new LastMonthCriterion each time, and the label lookup tries the key-specific
 * entry before "FilterCondition.lastMonth".
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "Last month"
 */
class LastMonthCondition implements ConditionDefinition {

  final String key;
  final ConditionFactory owner;

  LastMonthCondition(ConditionFactory owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  public Criterion createFilter(Object... args) {
    return new LastMonthCriterion();
  }

  public Class[] getSupportedTypes() {
    return new Class[]{};
  }

  public String getId() {
    return "lastMonth";
  }

  public String getLocalizedName(Locale locale) {
    return FilterCondition.getLabel(locale, key, getId());
  }
}
