/*
 * Defines the "in" condition. Its single operand is an array of the value type, and createFilter
 * casts the first argument to Object[] to build an InCriterion.
 */
package com.jidesoft.filter;

import java.lang.reflect.Array;
import java.util.Locale;

/**
 * This is the definition for "in" filter condition
 */
class InArrayCondition implements ConditionDefinition {

  final String key;
  final ConditionFactory owner;
  final Class valueType;

  InArrayCondition(ConditionFactory owner, Class valueType, String key) {
    this.owner = owner;
    this.valueType = valueType;
    this.key = key;
  }

  public Criterion createFilter(Object... args) {
    return new InCriterion((Object[]) args[0]);
  }

  public Class[] getSupportedTypes() {
    // Array.newInstance with length 0 is used only to obtain the array class, e.g. String[].class
    // for String.
    return new Class[]{Array.newInstance(valueType, 0).getClass()};
  }

  public String getId() {
    return "in";
  }

  public String getLocalizedName(Locale locale) {
    return FilterCondition.getLabel(locale, key, getId());
  }
}
