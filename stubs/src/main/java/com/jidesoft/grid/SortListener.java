// Stand-in for the commercial JIDE interface com.jidesoft.grid.SortListener: hears SortEvents.
package com.jidesoft.grid;

import java.util.EventListener;

public interface SortListener extends EventListener {
    void sortChanged(SortEvent event);
}
