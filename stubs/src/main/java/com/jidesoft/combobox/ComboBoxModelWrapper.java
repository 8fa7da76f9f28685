// Stand-in for the commercial JIDE interface com.jidesoft.combobox.ComboBoxModelWrapper: a
// ComboBoxModel that shows another ("actual") model in another order or a subset of its items, and
// maps its indexes to the actual model's and back.
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;

public interface ComboBoxModelWrapper<E> extends ComboBoxModel<E> {
    ComboBoxModel<E> getActualModel();
    void setActualModel(ComboBoxModel<E> actualModel);
    /** For each index here, the actual model's index. */
    int[] getIndexes();
    void setIndexes(int[] indexes);
    /** The actual model's index of item index here; -1 if there is none. */
    int getActualIndexAt(int index);
    /** The index here that shows the actual model's item actualIndex; -1 if it is not shown. */
    int getIndexAt(int actualIndex);
}
