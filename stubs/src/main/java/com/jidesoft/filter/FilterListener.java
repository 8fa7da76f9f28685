// Stand-in for the commercial JIDE interface com.jidesoft.filter.FilterListener.
package com.jidesoft.filter;

import java.util.EventListener;

public interface FilterListener extends EventListener {
    void filterChanged(FilterEvent e);
}
