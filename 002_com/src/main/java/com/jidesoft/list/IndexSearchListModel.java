/*
 * Abstract list model with selection searches built on isSelectedRow: it scans down or up from a
 * row, or collects every selected row in ascending order.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

public abstract class IndexSearchListModel extends AbstractListModel implements GroupListModel
{
    /**
     * Returns the nearest selected row at or below i, or -1 when none is found from a start of 0
     * or more.
     */
    public int findPreviousSelected(int i)
    {
        while (i >= 0)
        {
            if (isSelectedRow(i))
                return i;
            --i;
        }
        return i;
    }

    /**
     * Returns the nearest selected row at or above i, or getSize() when none is found from a start
     * inside the list.
     */
    public int findNextSelected(int i)
    {
        for (int max = getSize(); i < max; ++i)
        {
            if (isSelectedRow(i))
                return i;
        }
        return i;
    }

    public int[] getSelectedIndexArray()
    {
        final List selectedIndexList = new ArrayList();

        for (int i = 0, max = getSize(); i < max; ++i)
        {
            if (isSelectedRow(i))
            {
                selectedIndexList.add(new Integer(i));
            }
        }

        int[] selectedIndices = new int[selectedIndexList.size()];

        for (int j = 0; j < selectedIndices.length; ++j)
        {
            selectedIndices[j] = ((Integer) selectedIndexList.get(j)).intValue();
        }

        return selectedIndices;

    }
}
