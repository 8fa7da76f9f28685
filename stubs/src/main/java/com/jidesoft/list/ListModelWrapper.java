// Stand-in for the commercial JIDE interface com.jidesoft.list.ListModelWrapper: a ListModel that
// shows another ("actual") model in another row order or a subset of its rows, and maps its row
// indexes to the actual model's and back.
package com.jidesoft.list;

import javax.swing.ListModel;

public interface ListModelWrapper extends ListModel {
    ListModel getActualModel();
    /** The actual model's index of row index here; -1 if there is none. */
    int getActualIndexAt(int index);
    /** The row here that shows the actual model's row actualIndex; -1 if it is not shown. */
    int getIndexAt(int actualIndex);
    /** For each row here, the actual model's index. */
    int[] getIndexes();
}
