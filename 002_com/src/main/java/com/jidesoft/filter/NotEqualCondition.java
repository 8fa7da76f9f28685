/*
 * Defines the "not equal" condition with one operand of the configured value type. The id
 * "not.equal" yields the label key "FilterCondition.not.equal" as the fallback.
 */
package com.jidesoft.filter;

import java.util.Locale;

/**
 * This is the definition for the filter condition of "not equal".
 */
class NotEqualCondition implements ConditionDefinition {
  final String key;
  final ConditionFactory owner;
  final Class valueType;

  NotEqualCondition(ConditionFactory owner, Class valueType, String key) {
    this.owner = owner;
    this.valueType = valueType;
    this.key = key;
  }

  /**
   * Reads only args[0], and an empty call throws ArrayIndexOutOfBoundsException.
   */
  public Criterion createFilter(Object... args) {
    return new NotEqualCriterion(args[0]);
  }

  public Class[] getSupportedTypes() {
    return new Class[]{valueType};
  }

  public String getId() {
    return "not.equal";
  }

  public String getLocalizedName(Locale locale) {
    return FilterCondition.getLabel(locale, key, getId());
  }
}
