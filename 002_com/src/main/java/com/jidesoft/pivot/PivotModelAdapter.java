/*
 * Adapts the pivot computation model to a PivotTableModel. After nodes are recomputed, column
 * nodes with no area are given area type 3 and odd area indexes, and the header-node names are
 * pushed to the table model as its columns. Before calculation, the table model's titleChanged
 * flag is set. Each refresh clears table state, rebuilds rows, columns and values, and reapplies
 * row and column settings. It then fires either a structure change or a data change and resets the
 * flag. Automatic expansion is turned off.
 */
package com.jidesoft.pivot;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

class PivotModelAdapter extends PivotModel {
    final PivotTableModel pivotModel;

    PivotModelAdapter(PivotTableModel pivotModel, TableModel actualModel) {
        super(actualModel);
        this.pivotModel = pivotModel;
    }

    @Override
    public void updateNodes() {
        // The column nodes from before the update are kept so that newly appearing nodes can be
        // told apart from existing ones afterwards.
        PivotNode[] oldExpanding = getColumnNodes();
        super.updateNodes();
        PivotNode[] expandingPivotNodes = getColumnNodes();
        PivotNode[] collapsingPivotNodes = oldExpanding;
        // Holds the highest area index seen in area type 3, or -1 when there is none.
        int collapsingDepth = -1;
        if (collapsingPivotNodes == null || collapsingPivotNodes.length == 0) {
            // no previous nodes: place every node in area type 3 at odd indexes
            for (int i = 0; i < expandingPivotNodes.length; i++) {
                PivotNode pivotNode = expandingPivotNodes[i];
                pivotNode.setAreaType(3);
                pivotNode.setAreaIndex(i * 2 + 1);
            }
        }
        else {
            PivotNode[] expandedPivotNodes = expandingPivotNodes;
            for (PivotNode expandedPivotNode : expandedPivotNodes) {
                if (expandedPivotNode.getAreaType() == 3) {
                    int depth = expandedPivotNode.getAreaIndex();
                    if (depth > collapsingDepth) {
                        collapsingDepth = expandedPivotNode.getAreaIndex();
                    }
                }
            }

            // new nodes without an area are appended after the highest index in area type 3
            List collapsingNodeList = Arrays.asList(oldExpanding);
            PivotNode[] expandingNodes = expandingPivotNodes;
            for (PivotNode expandingNode : expandingNodes) {
                if (expandingNode.getAreaType() == -1) {
                    if (!collapsingNodeList.contains(expandingNode)) {
                        // Each new node takes the next odd slot: if the highest index is 5, two
                        // new nodes get 7 and 9; with no type-3 node the first gets 1.
                        collapsingDepth += 2;
                        expandingNode.setAreaType(3);
                        expandingNode.setAreaIndex(collapsingDepth);
                    }
                }
            }
        }

        collapsingPivotNodes = getHeaderNodes();
        if (collapsingPivotNodes == null) {
            return;
        }

        String[] columnHeaders = new String[collapsingPivotNodes.length];
        // An empty header array is still passed to showColumns, so the table is told there are no
        // columns.
        if (columnHeaders.length <= 0) {
            pivotModel.showColumns(columnHeaders);
            return;
        }

        for (int i = 0; i < collapsingPivotNodes.length; i++) {
            columnHeaders[i] = collapsingPivotNodes[i].getName();
        }
        pivotModel.showColumns(columnHeaders);
    }

    @Override
    public void calculate() {
        // A flag that is already set stays set; otherwise it takes the result of isSameLayout
        // before the parent calculates.
        if (!pivotModel.titleChanged)
        {
            pivotModel.titleChanged = pivotModel.isSameLayout();
        }

        super.calculate();
    }

    @Override
    void refresh(boolean grandTotalChanged) {

        // Table state is cleared before the parent refresh so that the rebuilt rows, columns and
        // values start from scratch.
        pivotModel.clearState();

        super.refresh(grandTotalChanged);

        updateRows();
        updateColumns();
        updateValues();

        pivotModel.configure(pivotModel.pivotModel.getRowSettings());
        pivotModel.configure(pivotModel.pivotModel.getColumnSettings());

        // The flag decides between a structure event and a lighter data event, and it is cleared
        // afterwards so the next refresh decides afresh.
        if(pivotModel.titleChanged) {
            pivotModel.fireTableStructureChanged();
        }
        else {
            pivotModel.fireTableDataChanged();
        }

        pivotModel.titleChanged = false;
    }

    @Override
    public boolean isAutoExpand()
    {
        return false;
    }

}
