// Stand-in for the commercial JIDE Grids interface com.jidesoft.list.EventFireListModel: a list
// model that can send a ready-made ListDataEvent to its listeners.
package com.jidesoft.list;

import javax.swing.event.ListDataEvent;

public interface EventFireListModel {
    void fireListDataEvent(ListDataEvent event);
}
