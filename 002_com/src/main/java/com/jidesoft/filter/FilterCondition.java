/*
 * Base for named filter conditions that tell registered FilterListener objects when they change.
 * setName is the only setter here that fires a change: fireChanged builds a FilterEvent and
 * fireEvent delivers it. The static getLabel is shared by the condition definitions to find
 * localized names.
 */
package com.jidesoft.filter;

import com.jidesoft.grid.FilterEvent;
import com.jidesoft.grid.FilterResources;
import com.jidesoft.grid.FilterListener;

import java.util.Locale;

import javax.swing.event.EventListenerList;

/**
 * FilterCondition is a named condition of a filter that notifies its listeners when it changes.
 */
public abstract class FilterCondition implements Criterion {

  /**
   * Transient, so it is null after default deserialization; fireEvent returns early in that case.
   */
  private transient EventListenerList listeners = new EventListenerList();

  private transient ConditionDefinition condition;

  private String description;
  private String name;
  private boolean enabled = true;

  public FilterCondition() {
  }

  public FilterCondition(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
    fireChanged();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public ConditionDefinition getCondition() {
    return condition;
  }

  public void setCondition(ConditionDefinition condition) {
    this.condition = condition;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void fireEvent(FilterEvent event) {
    if (this.listeners == null) {
      return;
    }
    Object[] listeners = this.listeners.getListenerList();
    // EventListenerList stores class and listener in alternating slots, so the loop steps by two
    // from the end and calls the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == FilterListener.class) {
        ((FilterListener) listeners[i + 1]).filterChanged(event);
      }
    }
  }

  /**
   * Fire the filter changed event.
   */
  public void fireChanged() {
    fireEvent(new FilterEvent(this, 7001));
  }

  /**
   * Tries "FilterCondition.<conditionKey>.<key>" first, e.g. "FilterCondition.between.date" for
   * key "date". Any exception from that lookup falls back to "FilterCondition.<conditionKey>", and
   * a failure there reaches the caller.
   */
  public static String getLabel(Locale locale, String key, String conditionKey) {
    try {
      return FilterResources.getBundle(locale).getString("FilterCondition." + conditionKey + "." + key);
    }
    catch (Exception e) {
      return FilterResources.getBundle(locale).getString("FilterCondition." + conditionKey);
    }
  }

  /**
   * Always false, so this base accepts no other criterion.
   */
  public boolean accepts(Criterion criterion) {
    return false;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
