/*
 * Works out how many rows of a flat row-lookup table model sit under a given tree row, and which
 * of them are its direct children. Cached models are unwrapped first, and any model or row that is
 * not a RowLookup and Observer pair gives an offset of 0. findRowIndex measures the row's
 * descendant span in different ways for tree-node, cell-border and item-source models, recursing
 * into inner models. getRowOffset can then subtract fully selected child rows or add rows for
 * selected items via countNodes. getChildRows scans only that span.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class TreeRowUtils {
    public static int countChildRows(TableModel model, GridRow row) {
        return getChildRows(model, row).size();
    }

    /**
     * Returns an empty list when the model cannot look rows up, the row is not an Observer, or the
     * row is not in the model.
     */
    public static List getChildRows(TableModel model, GridRow row) {
        if (model instanceof CachedTableModel) {
            return getChildRows(((CachedTableModel) model).getTableModel(), row);
        }
        List rows = new ArrayList();
        if (!(model instanceof RowLookup && row instanceof Observer)) {
            return rows;
        }
        int startIndex = ((RowLookup) model).indexOfRow(row);
        if (startIndex < 0) {
            return rows;
        }
        // With both flags false the offset is the plain descendant span, so rows startIndex+1 to
        // endIndex are the only candidates; for a row at 4 with span 3, rows 5, 6 and 7 are
        // checked.
        int endIndex = startIndex + getRowOffset(model, row, false, false);
        for (int i = startIndex + 1; i <= endIndex; i++) {
            GridRow childRow = ((RowLookup) model).getRowAt(i);
            // Grandchildren also fall in the span, so only rows whose parent is this exact row are
            // kept.
            if (childRow.getParent() == row) {
                rows.add(childRow);
            }
        }
        return rows;
    }

    /**
     * Gets the number of rows below the given row that belong to it.
     *
     * @param model         the table model.
     * @param row           the grid row.
     * @param includeNodes  true to leave out the rows whose isAllSelected() is true.
     * @param includeLeaves true to add the rows taken by the selected items.
     * @return the offset of this row.
     */
    public static int getRowOffset(TableModel model, GridRow row, boolean includeNodes, boolean includeLeaves) {
        if (model instanceof CachedTableModel) {
            return getRowOffset(((CachedTableModel) model).getTableModel(), row, includeNodes, includeLeaves);
        }
        if (model instanceof RowLookup && row instanceof Observer) {
            // Starts from the descendant span; the adjustments below only change this count.
            int index = findRowIndex(model, row);
            int count = index;
            if (includeNodes) {
                RowLookup rowLookup = (RowLookup) model;
                int rowIndex = rowLookup.indexOfRow(row);
                int rowCount = model.getRowCount();
                for (int i = 0; i < index; i++) {
                    // Stops at the end of the model, so a span reaching past the last row only
                    // checks the rows that exist.
                    if (rowIndex + i + 1 < rowCount) {
                        GridRow childRow = rowLookup.getRowAt(rowIndex + i + 1);
                        if (childRow instanceof Observer) {
                            // Each following row in the span that is an Observer with
                            // isAllSelected() true takes one off the count.
                            if (((Observer) childRow).isAllSelected()) {
                                count--;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
            if (includeLeaves) {
                // Parents are counted here only when the row is not multi-selectable, and
                // includeNodes is passed on so that fully selected nodes are not counted twice.
                count += countNodes(model, ((Observer) row), !((Observer) row).isMultiSelectable(), includeNodes);
            }
            return count;
        }
        return 0; // if not tree table, the offset is always 0
    }

    /**
     * Counts the rows taken by the selected items of the given node.
     */
    private static int countNodes(TableModel model, Observer parent, boolean countParent, boolean countAllSelected) {
        int count = 0;

        // Only selected items are counted; a node with none adds 0.
        for (Object object : parent.getSelectedItems()) {
            if (object instanceof Observer && ((Observer) object).isAllSelected()) {
                // Once a level is not multi-selectable, countParent stays true for every deeper
                // level; the node itself adds 1 only when countParent is true and countAllSelected
                // is false.
                count += countNodes(model, ((Observer) object), countParent || !((BaseGridModel) object).isMultiSelectable(), countAllSelected)
                        + (countParent && !countAllSelected ? 1 : 0);
            }
            else if (countParent) {
                // A Refreshable adds 1 when its value is null or is a table model that the given
                // model does not wrap; any other value adds nothing.
                if (object instanceof Refreshable) {
                    Object value = ((Refreshable) object).getValue();
                    if (value == null) {
                        count++;
                    }
                    else if (value instanceof TableModel && !ModelUtils.isWrappedBy(model, (TableModel) value)) {
                        count++;
                    }
                }
                else {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts the rows below the given row that descend from it.
     *
     * @param model    the table model.
     * @param row      the grid row.
     * @return the number of rows below the given row that descend from it, or 0 if it can't be found out.
     */
    private static int findRowIndex(TableModel model, GridRow row) {
        if (model instanceof CachedTableModel) {
            return findRowIndex(((CachedTableModel) model).getTableModel(), row);
        }
        else if (model instanceof RowLookup && row instanceof Observer) {
            // Walks down the tree by repeatedly moving to the last child that has a row in the
            // model, for as long as the current node is multi-selectable.
            if (model instanceof TreeNodeTableModel) {
                TreeNodeTableModel treeModel = ((TreeNodeTableModel) model);
                int rowIndex = treeModel.indexOfRow(row);
                int index = rowIndex;
                GridRow cursorRow = row;

                while (cursorRow instanceof Observer && ((Observer) cursorRow).isMultiSelectable()) {
                    boolean found = false;
                    int childCount = treeModel.getChildCount(cursorRow);
                    int lastChildIndex = 1;
                    // Children are tried from the last one backwards until one is found in the
                    // model; if none is, the walk ends at the current node.
                    while (lastChildIndex <= childCount) {
                        // the last child is taken from the model, the ones before it from the node
                        GridRow childRow = lastChildIndex == 1
                                ? (GridRow) treeModel.getChildAt(cursorRow, childCount - lastChildIndex)
                                : (GridRow) ((Observer) cursorRow).getChildAt(childCount - lastChildIndex);
                        int childIndex = treeModel.indexOfRow(childRow);
                        if (childIndex != -1) {
                            index = childIndex;
                            cursorRow = childRow;
                            found = true;
                            break;
                        }
                        else {
                            lastChildIndex++;
                        }
                    }
                    if (!found) {
                        break;
                    }
                }

                // For a row at 5 whose last visible descendant is at 8, this gives 3.
                return index - rowIndex;
            }
            else if (model instanceof CellBorderModel) {
                // The inner model's span is an upper bound; 0 or less falls through to the final
                // return of 0.
                int rows = findRowIndex(((CellBorderModel) model).getTableModel(), row);
                if (rows > 0) {
                    RowLookup rowLookup = (RowLookup) model;
                    int rowIndex = rowLookup.indexOfRow(row) + 1;
                    // For a row at 3 with an inner span of 5, the search covers rows 4 to 8,
                    // clipped to the last row of this model.
                    int endIndex = Math.min(rowIndex + rows - 1, model.getRowCount() - 1);
                    int startIndex = rowIndex;
                    // binary search for the last row that descends from the given row
                    while (true) {
                        // Keeps startIndex on a descendant and endIndex past it, halving the range
                        // until the two are adjacent.
                        int i = (startIndex + endIndex) / 2;
                        if (isDescendant(((Observer) row), rowLookup.getRowAt(i))) {
                            startIndex = i;
                        }
                        else {
                            endIndex = i;
                        }
                        // The ends are checked directly, since the loop leaves endIndex on either
                        // side of the last descendant.
                        if (endIndex <= startIndex + 1) {
                            if (isDescendant(((Observer) row), rowLookup.getRowAt(endIndex))) {
                                return endIndex - rowIndex + 1;
                            }
                            if (startIndex != endIndex && isDescendant(((Observer) row), rowLookup.getRowAt(startIndex))) {
                                return startIndex - rowIndex + 1;
                            }
                            // Neither end descends from the row, so the count runs only up to the
                            // row before startIndex.
                            return startIndex - rowIndex;
                        }
                    }
                }
            }
            else if (model instanceof ItemModelSource) {
                ItemModel itemModel = ((ItemModelSource) model).getItemModel();
                if (itemModel == null) {
                    return 0;
                }
                else if (itemModel.getTableModel() instanceof RowLookup) {
                    int rows = findRowIndex(itemModel.getTableModel(), row);
                    int rowIndex = ((RowLookup) itemModel.getTableModel()).indexOfRow(row);
                    // A negative result sends the span to the top of this model; otherwise the
                    // span starts at this position and is clipped to the row count.
                    int sourceStartRow = itemModel.getEndRow(rowIndex + 1);
                    int startIndex, endIndex;
                    if (sourceStartRow < 0) {
                        startIndex = 0;
                        // The rows of the span that come before the item model's first start row
                        // are taken off, and a negative offset becomes 0, giving an empty span.
                        int offset = rows - (itemModel.getStartRow(0) - rowIndex - 1);
                        if (offset < 0) {
                            offset = 0;
                        }
                        endIndex = Math.min(startIndex + offset - 1, model.getRowCount() - 1);
                    }
                    else {
                        startIndex = sourceStartRow;
                        endIndex = Math.min(startIndex + rows - 1, model.getRowCount() - 1);
                    }
                    return endIndex - startIndex + 1;
                }
            }
        }
        return 0; // if not tree table, the offset is always 0
    }

    /**
     * Walks up the parent chain from the row's parent; true only if the given parent is reached
     * before the chain ends, so a row is never its own descendant.
     */
    private static boolean isDescendant(Observer parent, GridRow row) {
        if (row == null) {
            return false;
        }
        Observer p = row.getParent();
        while (p != null && p != parent) {
            p = p.getParent();
        }
        return p != null;
    }

}
