// Stand-in for the commercial JIDE class com.jidesoft.filter.AbstractFilter: name, enabled flag,
// optional ObjectGrouper and listeners shared by all filters.
package com.jidesoft.filter;

import com.jidesoft.grouper.ObjectGrouper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class AbstractFilter<T> implements Filter<T> {
    private String name;
    private boolean enabled = true;
    private ObjectGrouper objectGrouper;
    private transient List<FilterListener> listeners;

    protected AbstractFilter() {
    }

    protected AbstractFilter(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public void setName(String name) {
        this.name = name;
        fireFilterChanged(FilterEvent.FILTER_NAME_CHANGED);
    }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            fireFilterChanged(enabled ? FilterEvent.FILTER_ENABLED : FilterEvent.FILTER_DISABLED);
        }
    }

    public ObjectGrouper getObjectGrouper() { return objectGrouper; }
    public void setObjectGrouper(ObjectGrouper grouper) { objectGrouper = grouper; }

    /** With nothing known about the other filter, this one is not called stricter. */
    public boolean stricterThan(Filter filter) {
        return false;
    }

    /**
     * The text of a condition for a filter list: the entry type + "." + name of the filter bundle
     * ("com.jidesoft.filter.filter"), or the plain name where the bundle has none.
     */
    public static String getConditionString(Locale locale, String type, String name) {
        try {
            return ResourceBundle.getBundle("com.jidesoft.filter.filter", locale).getString(type + "." + name);
        } catch (MissingResourceException e) {
            return name;
        }
    }

    public String getOperator() {
        return "";
    }

    public synchronized void addFilterListener(FilterListener l) {
        if (listeners == null) {
            listeners = new ArrayList<FilterListener>();
        }
        listeners.add(l);
    }

    public synchronized void removeFilterListener(FilterListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    public void fireFilterChanged(int id) {
        if (listeners == null) {
            return;
        }
        FilterEvent e = new FilterEvent(this, id);
        for (FilterListener l : new ArrayList<FilterListener>(listeners)) {
            l.filterChanged(e);
        }
    }

    public void fireFilterContentChanged() {
        fireFilterChanged(FilterEvent.FILTER_CONTENT_CHANGED);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractFilter<?> copy = (AbstractFilter<?>) super.clone();
        copy.listeners = null;
        return copy;
    }
}
