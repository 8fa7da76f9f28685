/*
 * Defines the "nextQuarter" condition, which has no operands. Each createFilter call ignores its
 * arguments and returns a fresh NextQuarterCriterion, labelled via the key-specific entry or
 * "FilterCondition.nextQuarter".
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "Next Quarter"
 */
class NextQuarterCondition implements ConditionDefinition {

  final String key;
  final ConditionFactory owner;

  NextQuarterCondition(ConditionFactory owner, String key) {
    this.owner = owner;
    this.key = key;
  }

  public Criterion createFilter(Object... args) {
    return new NextQuarterCriterion();
  }

  public Class[] getSupportedTypes() {
    return new Class[]{};
  }

  public String getId() {
    return "nextQuarter";
  }

  public String getLocalizedName(Locale locale) {
    return FilterCondition.getLabel(locale, key, getId());
  }
}
