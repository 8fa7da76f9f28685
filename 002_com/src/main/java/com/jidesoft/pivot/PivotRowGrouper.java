/*
 * Groups row values for a pivot table and adds cells tied to running summaries. createValues
 * extends the parent's list and then attaches cells to data nodes. Nodes that have running
 * summaries and show totals receive each plain cell whose count equals the number of row nodes.
 * When there is more than one data node, each running-summary cell also goes to every node that
 * lacks its settings. insertValues, after the parent inserts, adds one PivotValueCell per row
 * header for each running-summary setting whose field is the row node at the given column.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.cx;
import com.jidesoft.swing.aJ;

import java.util.Iterator;
import java.util.List;

public class PivotRowGrouper extends PivotValueGrouper {

    public PivotRowGrouper(PivotNodeTree nodeTree, ValueTuple[] valueTuples, boolean summaryValueOnly) {
        super(nodeTree, valueTuples, summaryValueOnly);
    }

    @Override
    List createValues(List values) {
        List newValues = super.createValues(values);
        addDetailRows(newValues);
        return newValues;
    }

    private void addDetailRows(List values) {
        PivotNode[] pivotNodes = getNodeTree().getDataNodes();

        for (PivotNode pivotNode : pivotNodes) {
            List runningSummaryList = pivotNode.getRunningSummaryList();
            if (runningSummaryList != null && pivotNode.getRunningSummaryList().size() > 0 && pivotNode.isShowTotals()) {
                for (Object o : values) {
                    PivotCell cell = (PivotCell) o;
                    // Totals, headers, running-summary cells, dummies and cells whose count
                    // differs from rowNodes.length are not attached.
                    if (cell instanceof PivotTotalCell || cell instanceof PivotHeaderCell || cell instanceof RunningSummaryValues || cell instanceof DummyValues || cell.getCount() != rowNodes.length)
                    {
                        continue;
                    }
                    getNodeTree().addCell(cell, pivotNode)
                    ;
                }
            }
        }

        // With zero or one data node there is no other node to share running-summary cells with,
        // so the second pass is skipped.
        if (pivotNodes.length <= 1) {
            return;
        }

        for (Object v : values) {
            PivotCell cell = (PivotCell) v;
            if (!(cell instanceof RunningSummaryValues)) {
                continue;
            }
            for (PivotNode node : pivotNodes) {
                List runningSummaryList = node.getRunningSummaryList();
                // indexOf uses equals, so a node gets the cell only when its list is null or holds
                // no settings equal to the cell's.
                if (runningSummaryList == null || runningSummaryList.indexOf(((RunningSummaryValues) cell).getSettings()) < 0) {
                    RunningSummaryValues runningSummaryValues = (RunningSummaryValues) cell;
                    getNodeTree().addCell(runningSummaryValues, node);
                }
            }
        }
    }

    @Override
    @SuppressWarnings({"unchecked"})
    void insertValues(List values, List rowHeaders, cx observable, int col) {
        super.insertValues(values, rowHeaders, observable, col);
        // Nothing more is added in summary-values-only mode or when there are no row headers.
        if (isSummaryValueOnly() || rowHeaders.size() <= 0) {
            return;
        }

        Object rowHeader = rowHeaders.get(0);
        // Only the first header's type is checked; lists whose first entry is not a cx are left as
        // the parent built them.
        if (!(rowHeader instanceof cx)) {
            return;
        }

        PivotNode[] pivotNodes = getNodeTree().getDataNodes();
        // A column past the last row node has no row field for a running summary to match, so the
        // method returns.
        if (col >= rowNodes.length) {
            return;
        }
        PivotNode rowPivotNode = rowNodes[col];

        for (PivotNode pivotNode : pivotNodes) {
            List runningSummaryList = pivotNode.getRunningSummaryList();

            if (runningSummaryList == null || runningSummaryList.size() <= 0) { // no running summary
                continue;
            }

            Iterator i = runningSummaryList.iterator();
            while (i.hasNext()) {
                final PivotFieldSettings runningSummarySettings = (PivotFieldSettings) i.next();
                PivotNode valueField = runningSummarySettings.getField();

                if (valueField == rowPivotNode) {
                    for (Iterator iterator = rowHeaders.iterator(); iterator.hasNext(); ) {
                        Object rowHeaderValue = iterator.next();

                        final PivotValueCell cacheValueCell = new PivotValueCell(rowHeaderValue, runningSummarySettings);
                        // Headers that are not PivotNode2 compare with a null value when the
                        // matching wrapped value is searched for.
                        Object value = rowHeaderValue instanceof PivotNode2 ? ((PivotNode2) rowHeaderValue).getValue() : null;

                        // index of the matching wrapped value, or the list size when there is none
                        int index = values.size();
                        for (int j = 0; j < values.size(); j++) {
                            Object o = values.get(j);
                            if (o instanceof WrappedValue && aJ.a(((WrappedValue) o).getValue(), value)) {
                                index = j;
                                break;
                            }
                        }

                        // insert after the value cells that follow the match
                        int k;
                        // For example, values [W(a), V, V, W(b)] with a match at 0 give k = 1, and
                        // k stops at 3, so the cell goes before W(b). With no match, index equals
                        // the size and the cell is appended.
                        for (k = Math.min(index + 1, values.size()); k < values.size(); k++) {
                            Object o = values.get(k);
                            if (!(o instanceof PivotValueCell)) {
                                break;
                            }
                        }

                        values.add(k, cacheValueCell);
                        // The source is set on the cell only after it has been placed in the list.
                        cacheValueCell.setSource(observable);
                    }
                }
            }
        }
    }

}
