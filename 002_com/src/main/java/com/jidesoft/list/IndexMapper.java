package com.jidesoft.list;

import javax.swing.ListModel;

/**
 * Provides conversion from view index to model index.
 */
public interface IndexMapper {
    /**
     * Maps a position in getModel() to this model's position, the reverse of toModelIndex.
     */
    int toViewIndex(int modelIndex);

    int toModelIndex(int viewIndex);

    ListModel getModel();
}
