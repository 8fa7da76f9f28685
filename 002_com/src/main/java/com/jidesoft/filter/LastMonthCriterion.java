/*
 * Date criterion whose calendar test is built on DateUtils.isLastMonth. It holds no state of its
 * own, so equals treats any two objects of exactly this class as equal.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

/**
 * Criterion to match "Last month"
 */
public class LastMonthCriterion extends DateCriterion {

  @Override
  boolean matchesCalendar(Calendar calendar) {
    return !DateUtils.isLastMonth(calendar);
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    if (object.getClass() == LastMonthCriterion.class) {
      return true;
    }
    return false;
  }
}
