// Stand-in for the commercial JIDE class com.jidesoft.combobox.DateSelectionEvent.
package com.jidesoft.combobox;

import java.util.EventObject;

public class DateSelectionEvent extends EventObject {
    public DateSelectionEvent(Object source) {
        super(source);
    }
}
