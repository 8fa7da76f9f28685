// Stand-in for the commercial JIDE class com.jidesoft.filter.FilterEvent.
package com.jidesoft.filter;

import java.util.EventObject;

public class FilterEvent extends EventObject {
    public static final int FILTER_CONTENT_CHANGED = 0;
    public static final int FILTER_ENABLED = 1;
    public static final int FILTER_DISABLED = 2;
    public static final int FILTER_NAME_CHANGED = 3;

    private final int id;

    public FilterEvent(Filter source, int id) {
        super(source);
        this.id = id;
    }

    public int getID() { return id; }
    public Filter getFilter() { return (Filter) getSource(); }
}
