// Stand-in for the commercial JIDE class com.jidesoft.list.JideList: a JList (the JIDE extras are
// not used by the callers).
package com.jidesoft.list;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class JideList extends JList {
    public JideList() {
        super();
    }

    public JideList(ListModel model) {
        super(model);
    }

    public JideList(Object[] data) {
        super(data);
    }

    public JideList(Vector<?> data) {
        super(data);
    }
}
