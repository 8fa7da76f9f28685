// Stand-in for the commercial JIDE interface com.jidesoft.list.ListGroupChangeListener: told when a
// GroupableListModel's grouping changes.
package com.jidesoft.list;

import java.util.EventListener;

public interface ListGroupChangeListener extends EventListener {
    void groupChanged(ListGroupChangeEvent event);
}
