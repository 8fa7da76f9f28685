package com.jidesoft.list;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

/**
 * A JList whose type-ahead matching is disabled: getNextMatch never finds a match.
 */
class NoMatchList extends JList {
    final TextFieldList owner;

    NoMatchList(TextFieldList owner, ListModel listmodel) {
        super(listmodel);

        this.owner = owner;
    }

    /**
     * Always returning -1 turns off JList's prefix search, so typed keys never move the selection.
     */
    @Override
    public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
        return -1;
    }
}
