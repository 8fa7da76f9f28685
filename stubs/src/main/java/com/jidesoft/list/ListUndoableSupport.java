// Stand-in for the commercial JIDE Grids interface com.jidesoft.list.ListUndoableSupport: a list
// model whose element changes can be recorded as undoable edits and replayed by undo/redo, and
// which sends the recorded compound edit to its listeners as one event.
package com.jidesoft.list;

import com.jidesoft.swing.UndoableSupport;

public interface ListUndoableSupport extends UndoableSupport, EventFireListModel {
    void undoableInsertElementAt(Object element, int index);

    void undoableRemoveElementAt(int index);

    void undoableSetElementAt(Object element, int index);
}
