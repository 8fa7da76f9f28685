/*
 * Walks chains of IndexMapper models, where each mapper's getModel is the model it maps over, to
 * find the root model or to translate an index between levels.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;

public class ListModelUtils {
    /**
     * Converts with toModelIndex one level at a time until the ancestor is reached, and returns -1
     * when the chain ends at a non-mapper without meeting it.
     */
    public static int findIndexInAncestor(ListModel model, int index, ListModel ancestor) {
        if (model == ancestor) {
            return index;
        }
        else if (model instanceof IndexMapper) {
            ListModel source = ((IndexMapper) model).getModel();
            if (source == ancestor) {
                return ((IndexMapper) model).toModelIndex(index);
            }
            else {
                return findIndexInAncestor(source, ((IndexMapper) model).toModelIndex(index), ancestor);
            }
        }
        else {
            return -1;
        }
    }

    /**
     * Collects the mapper chain from model downward, then applies toViewIndex starting at the
     * mapper nearest the root; for A over B over R it returns A.toViewIndex(B.toViewIndex(index)).
     */
    public static int convertIndexToRoot(ListModel model, int index) {
        List<ListModel> ancestors = new ArrayList();
        ListModel m = model;
        while (m instanceof IndexMapper) {
            ancestors.add(m);
            m = ((IndexMapper) m).getModel();
        }
        int i = index;
        for (int j = ancestors.size() - 1; j >= 0; j--) {
            IndexMapper ancestor = (IndexMapper) ancestors.get(j);
            i = ancestor.toViewIndex(i);
        }
        return i;
    }

    /**
     * A null model yields null; otherwise it follows getModel until a non-mapper is reached.
     */
    public static ListModel getRootModel(ListModel model) {
        if (model == null) {
            return null;
        }
        else if (model instanceof IndexMapper) {
            return getRootModel(((IndexMapper) model).getModel());
        }
        return model;
    }
}
