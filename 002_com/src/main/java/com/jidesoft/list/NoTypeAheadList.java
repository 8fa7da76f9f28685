package com.jidesoft.list;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

class NoTypeAheadList extends JList {
    final DualListPanel panel;

    NoTypeAheadList(DualListPanel panel, ListModel dataModel) {
        super(dataModel);
        this.panel = panel;
    }

    /**
     * We don't want type ahead function in the list. So we override this method to return -1 all the time.
     *
     * @param s    the string
     * @param i    the integer
     * @param bias javax.swing.text.Position.Bias
     * @return the type ahead match. But in this class, we always return -1 indicating no match is found.
     */
    @Override
    public int getNextMatch(String s, int i, Position.Bias bias) {
        return -1;
    }
}
