/*
 * Relays events from a source model to a GroupedListModel. For each event it first calls
 * rebuildGroups, then fires the matching event on the grouped model, with source indices turned
 * into view rows by model.indexModel.toViewIndex. Additions and changes go out as one range, while
 * removals are split into runs of consecutive rows.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Listens to a source model.
 */
class ListDataForwarder implements IndexListener, ListDataListener
{
    final GroupedListModel model;

    ListDataForwarder(GroupedListModel get)
    {
        model = get;
    }

    public void contentsChanged(ListDataEvent e)
    {
        model.rebuildGroups();
        int start = minMappedIndex(e);
        int end = maxMappedIndex(e);
        model.fireContentsChanged(model, start, end);
    }

    public void intervalAdded(ListDataEvent e)
    {
        model.rebuildGroups();
        int minIndex = minMappedIndex(e);
        int maxIndex = maxMappedIndex(e);

        model.fireIntervalAdded(model, minIndex, maxIndex);
    }

    public void intervalRemoved(ListDataEvent e)
    {
        // Rows are looked up before rebuildGroups runs, so the mapping from before the rebuild is
        // used.
        List removedIndices = new ArrayList();
        for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
            removedIndices.add(model.indexModel.toViewIndex(i));
        }

        model.rebuildGroups();

        Integer[] rows = (Integer[]) removedIndices.toArray(new Integer[removedIndices.size()]);
        Arrays.sort(rows);

        // start holds the high end of a run and end the low end, so each fire passes low then
        // high. Example: rows {2, 3, 7} fire 7 to 7, then 2 to 3.
        int start = -1;
        int end = -1;

        // Fire one removal per run of consecutive rows, walking from the last row
        for (int row = rows.length - 1; row >= 0; row--)
        {
            if (end == -1)
            {
                start = rows[rows.length - 1];
                end = start;
            }
            else
            {
                int prev = rows[row];

                if (prev != end - 1)
                {
                    model.fireIntervalRemoved(model, end, start);
                    start = rows[row];
                }
                end = rows[row];
            }
        }

        if (start != -1)
        {
            model.fireIntervalRemoved(model, end, start);
        }
    }

    /**
     * Only mapped rows above 0 count; with none, the result is the model's last row, or 0 when the
     * model is empty. Example: source rows 3 to 5 mapping to 4, -1 and 6 give 4.
     */
    private int minMappedIndex(ListDataEvent e)
    {
        int start = Math.min(e.getIndex0(), e.getIndex1());
        int end = Math.max(e.getIndex0(), e.getIndex1());

        int min = model.getSize();

        if (min > 0)
        {
            min = model.getSize() - 1;
        }
        else
        {
            min = 0;
        }

        for (int i = start; i <= end; i++)
        {
            int ndx = model.indexModel.toViewIndex(i);

            if (ndx > 0)
            {
                min = Math.min(min, ndx);
            }
        }

        return min;
    }

    /**
     * Takes the largest mapped row above 0, starting from 0. The same rows 3 to 5 give 6, and the
     * result is 0 when none maps above 0.
     */
    private int maxMappedIndex(ListDataEvent e)
    {
        int start = Math.min(e.getIndex0(), e.getIndex1());
        int end = Math.max(e.getIndex0(), e.getIndex1());
        int max = 0;

        for (int i = start; i <= end; i++)
        {
            int ndx = model.indexModel.toViewIndex(i);

            if (ndx > 0)
            {
                max = Math.max(max, ndx);
            }
        }

        return max;
    }
}
