// Stand-in for the commercial JIDE class com.jidesoft.list.ListGroupChangeEvent: the event a
// GroupableListModel sends when its grouping changes; the source is the changed group or model.
package com.jidesoft.list;

import java.util.EventObject;

public class ListGroupChangeEvent extends EventObject {
    public ListGroupChangeEvent(Object source) {
        super(source);
    }
}
