// Stand-in for the commercial JIDE class com.jidesoft.grid.SortEvent: tells listeners that a
// sortable model was sorted again.
package com.jidesoft.grid;

import java.util.EventObject;

public class SortEvent extends EventObject {
    public SortEvent(Object source) {
        super(source);
    }
}
