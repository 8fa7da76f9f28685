package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "today"
 */
class TodayCondition implements ConditionDefinition {

  final String key;
  final ConditionFactory owner;

  /**
   * Date condition with no arguments; key selects a key-specific label.
   */
  TodayCondition(ConditionFactory owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  public Criterion create(Object... args) {
    return new TodayCriterion();
  }

  public Class[] getArgTypes() {
    // Empty, so create ignores any args passed.
    return new Class[]{};
  }

  public String getKey() {
    return "today";
  }

  public String getLabel(Locale locale) {
    return FilterCondition.getLabel(locale, key, getKey());
  }
}
