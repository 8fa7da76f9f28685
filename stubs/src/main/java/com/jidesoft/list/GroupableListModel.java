// Stand-in for the commercial JIDE interface com.jidesoft.list.GroupableListModel: a ListModel whose
// rows belong to groups, telling listeners when the grouping changes.
package com.jidesoft.list;

import javax.swing.ListModel;

public interface GroupableListModel extends ListModel {
    /** The group of row index; null when the row has none. */
    Object getGroupAt(int index);
    /** All groups, in display order. */
    Object[] getGroups();
    void addListGroupChangeListener(ListGroupChangeListener l);
    void removeListGroupChangeListener(ListGroupChangeListener l);
}
