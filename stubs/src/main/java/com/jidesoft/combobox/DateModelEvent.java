// Stand-in for the commercial JIDE class com.jidesoft.combobox.DateModelEvent.
package com.jidesoft.combobox;

import java.util.EventObject;

public class DateModelEvent extends EventObject {
    public static final int DATE_MODEL_CHANGED = 0;

    private final int id;

    public DateModelEvent(DateModel source, int id) {
        super(source);
        this.id = id;
    }

    public int getID() { return id; }
}
