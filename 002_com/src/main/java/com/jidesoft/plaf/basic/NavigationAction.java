/*
 * Runs keyboard navigation and selection commands for a grouped list whose items are laid out in
 * group rows of cells. actionPerformed turns the action name into a target index and a mode, then
 * hands both to setLeadIndex, which updates the selection model and scrolls. The target comes from
 * one of several helpers: a sideways cell step, the next selectable row, a group start, or a page
 * target. These helpers read the UI's group layout (groups, getRowForIndex, getCellIndex, and
 * selectedGroupIndex as the preferred column) and skip group rows when the list does not allow
 * selecting them. Row, first/last and page commands set ui.layoutValid to true before computing,
 * and every command clears it again at the end.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.list.GroupableList;
import com.jidesoft.list.GroupListModel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Action whose name, fixed at construction, selects both how the target index is computed and
 * which selection mode setLeadIndex applies.
 */
class NavigationAction extends UIAction {
    NavigationAction(String key) {
        super(key);
    }

    /**
     * The source must be a GroupableList whose UI is a BasicGroupListUI, or the casts fail. Names
     * are compared with ==, so a branch matches only when getName returns the identical string
     * instance as the literal.
     */
    public void actionPerformed(ActionEvent e) {
        String key = getName();
        GroupableList list = (GroupableList) e.getSource();
        BasicGroupListUI ui = (BasicGroupListUI) list.getUI();
        if (key == "selectPreviousColumn") {                         // NOI18N
            // Column moves step one cell sideways and may wrap into a neighbouring group row. Mode
            // 1 replaces the selection, 2 extends it from the anchor, and 0 moves only the lead.
            setLeadIndex(list, 1, getRelativeRowIndex(list, ui, -1), true);
        }
        else if (key == "selectPreviousColumnExtendSelection") {     // NOI18N
            setLeadIndex(list, 2, getRelativeRowIndex(list, ui, -1), true);
        }
        else if (key == "selectPreviousColumnChangeLead") {          // NOI18N
            setLeadIndex(list, 0, getRelativeRowIndex(list, ui, -1), true);
        }
        else if (key == "selectNextColumn") {                        // NOI18N
            setLeadIndex(list, 1, getRelativeRowIndex(list, ui, 1), true);
        }
        else if (key == "selectNextColumnExtendSelection") {         // NOI18N
            setLeadIndex(list, 2, getRelativeRowIndex(list, ui, 1), true);
        }
        else if (key == "selectNextColumnChangeLead") {              // NOI18N
            setLeadIndex(list, 0, getRelativeRowIndex(list, ui, 1), true);
        }
        else if (key == "selectPreviousRow") {                       // NOI18N
            // layoutValid stays true while the target is computed and applied, and is cleared
            // after the branch.
            ui.layoutValid = true;
            setLeadIndex(list, 1, getNextSelectableIndex(list, ui, -1), true);
        }
        else if (key == "selectPreviousRowExtendSelection") {        // NOI18N
            ui.layoutValid = true;
            setLeadIndex(list, 2, getNextSelectableIndex(list, ui, -1), true);
        }
        else if (key == "selectPreviousRowChangeLead") {             // NOI18N
            ui.layoutValid = true;
            setLeadIndex(list, 0, getNextSelectableIndex(list, ui, -1), true);
        }
        else if (key == "selectNextRow") {                           // NOI18N
            ui.layoutValid = true;
            setLeadIndex(list, 1, getNextSelectableIndex(list, ui, 1), true);
        }
        else if (key == "selectNextRowExtendSelection") {            // NOI18N
            ui.layoutValid = true;
            setLeadIndex(list, 2, getNextSelectableIndex(list, ui, 1), true);
        }
        else if (key == "selectNextRowChangeLead") {                 // NOI18N
            ui.layoutValid = true;
            setLeadIndex(list, 0, getNextSelectableIndex(list, ui, 1), true);
        }
        else if (key == "selectFirstRow") {                          // NOI18N
            ui.layoutValid = true;
            // Index 0 is taken as is, even when it is a group row that cannot be selected.
            setLeadIndex(list, 1, 0, true);
        }
        else if (key == "selectFirstRowExtendSelection") {           // NOI18N
            ui.layoutValid = true;
            setLeadIndex(list, 2, 0, true);
        }
        else if (key == "selectFirstRowChangeLead") {                // NOI18N
            setLeadIndex(list, 0, 0, true);
        }
        else if (key == "selectLastRow") {                           // NOI18N
            ui.layoutValid = true;
            // On an empty model this target is -1, which setLeadIndex ignores.
            setLeadIndex(list, 1, list.getGroupListModel().getSize() - 1, true);
        }
        else if (key == "selectLastRowExtendSelection") {            // NOI18N
            ui.layoutValid = true;
            setLeadIndex(list, 2, list.getGroupListModel().getSize() - 1, true);
        }
        else if (key == "selectLastRowChangeLead") {                 // NOI18N
            ui.layoutValid = true;
            setLeadIndex(list, 0, list.getGroupListModel().getSize() - 1, true);
        }
        else if (key == "selectPreviousGroup") {                     // NOI18N
            // Group jumps always replace the selection; there are no extend or change-lead
            // variants.
            setLeadIndex(list, 1, getNextGroupIndex(list, ui, -1), true);
        }
        else if (key == "selectNextGroup") {                         // NOI18N
            setLeadIndex(list, 1, getNextGroupIndex(list, ui, 1), true);
        }
        else if (key == "scrollUp") {                                // NOI18N
            ui.layoutValid = true;
            // true asks for the page-up target and false for page-down; scrollSelect ignores a -1
            // target.
            scrollSelect(list, 1, true);
        }
        else if (key == "scrollUpExtendSelection") {                 // NOI18N
            ui.layoutValid = true;
            scrollSelect(list, 2, true);
        }
        else if (key == "scrollUpChangeLead") {                      // NOI18N
            ui.layoutValid = true;
            scrollSelect(list, 0, true);
        }
        else if (key == "scrollDown") {                              // NOI18N
            ui.layoutValid = true;
            scrollSelect(list, 1, false);
        }
        else if (key == "scrollDownExtendSelection") {               // NOI18N
            ui.layoutValid = true;
            scrollSelect(list, 2, false);
        }
        else if (key == "scrollDownChangeLead") {                    // NOI18N
            ui.layoutValid = true;
            scrollSelect(list, 0, false);
        }
        else if (key == "selectAll") {                               // NOI18N
            selectAllRows(list);
        }
        else if (key == "clearSelection") {                          // NOI18N
            clearAll(list);
        }
        else if (key == "addToSelection") {                          // NOI18N
            int lead = list.getSelectionModel().getLeadSelectionIndex();
            // Acts only when the lead is not yet selected, so an already selected lead is left
            // untouched.
            final boolean isLeadSelected = list.isSelectedIndex(lead);
            if (!isLeadSelected) {
                // add the lead to the selection while keeping the anchor
                int anchor = list.getSelectionModel().getAnchorSelectionIndex();
                // addSelectionInterval can move the anchor to the lead, so the saved anchor is put
                // back. The adjusting flag makes listeners see both steps as one change.
                list.setValueIsAdjusting(true);
                list.addSelectionInterval(lead, lead);
                list.getSelectionModel().setAnchorSelectionIndex(anchor);
                list.setValueIsAdjusting(false);
            }
        }
        else if (key == "toggleAndAnchor") {                         // NOI18N
            int lead = list.getSelectionModel().getLeadSelectionIndex();
            // Flips the selected state of the lead index alone; other selected indices stay as
            // they are.
            if (list.isSelectedIndex(lead)) {
                list.removeSelectionInterval(lead, lead);
            } else {
                list.addSelectionInterval(lead, lead);
            }
        }
        else if (key == "extendTo") {                                // NOI18N
            // Both use the current lead as the target and do not scroll: extend selects
            // anchor..lead, move makes the lead the only selection.
            setLeadIndex(list, 2, list.getSelectionModel().getLeadSelectionIndex(), false);
        }
        else if (key == "moveSelectionTo") {                         // NOI18N
            setLeadIndex(list, 1, list.getSelectionModel().getLeadSelectionIndex(), false);
        }
        // Runs after whichever branch ran, including a name that matched none.
        ui.layoutValid = false;
    }

    /**
     * Change-lead commands reach setLeadIndex with mode 0, which casts the model to
     * DefaultListSelectionModel to call moveLeadSelectionIndex. They are therefore enabled only
     * for that model class and a non-null component; every other name is always enabled.
     */
    @Override
    public boolean isEnabled(Object c) {
        String key = getName();
        if (key == "selectPreviousColumnChangeLead"      // NOI18N
                || key == "selectNextColumnChangeLead"      // NOI18N
                || key == "selectPreviousRowChangeLead"     // NOI18N
                || key == "selectNextRowChangeLead"        // NOI18N
                || key == "selectFirstRowChangeLead"        // NOI18N
                || key == "selectLastRowChangeLead"         // NOI18N
                || key == "scrollUpChangeLead"
                || key == "scrollDownChangeLead") {  // NOI18N
            return (c != null) && (((JList) c).getSelectionModel() instanceof DefaultListSelectionModel);
        }
        return true;
    }

    private void clearAll(JList list) {
        list.clearSelection();
    }

    /**
     * Does nothing on an empty model.
     */
    private void selectAllRows(JList list) {
        int size = list.getModel().getSize();
        if (size <= 0) {
            return;
        }
        ListSelectionModel selectionModel = list.getSelectionModel();
        int selectionMode = selectionModel.getSelectionMode();
        // 0 is ListSelectionModel.SINGLE_SELECTION. When there is no lead but some row is
        // selected, nothing changes.
        if (selectionMode == 0) {
            // single selection: select the lead row only
            int lead = list.getLeadSelectionIndex();
            if (lead != -1) {
                list.setSelectionInterval(lead, lead);
            }
            else if (list.getMinSelectionIndex() == -1) {
                list.setSelectionInterval(0, 0);
                list.ensureIndexIsVisible(0);
            }
            return;
        }
        // Selecting 0..size-1 and then re-adding anchor..lead, which is already inside that range,
        // leaves every row selected. It also restores the anchor and lead read before the change,
        // all as one adjusting event.
        list.setValueIsAdjusting(true);
        int anchor = selectionModel.getAnchorSelectionIndex();
        int lead = selectionModel.getLeadSelectionIndex();
        list.setSelectionInterval(0, size - 1);
        list.addSelectionInterval(anchor, lead);
        list.setValueIsAdjusting(false);
    }


    /**
     * Applies the page target in the given mode and scrolls to it; a -1 target leaves the
     * selection alone.
     */
    private void scrollSelect(GroupableList list, int mode, boolean leadScroll) {
        int i = getScrollTargetIndex(list, leadScroll);
        if (i != -1) {
            setLeadIndex(list, mode, i, true);
        }
    }

    /**
     * Maps index2, reached by moving from index1, to a cell at the preferred column
     * ui.selectedGroupIndex, clamped to the last column of the chosen row. For example, a
     * preferred column of 3 in a row of 2 columns gives min(1, 3) = 1.
     */
    private int findIndexInGroup(GroupableList list, int index1, int index2) {
        BasicGroupListUI ui = (BasicGroupListUI) list.getUI();
        GroupListModel model = list.getGroupListModel();

        // Equal indices count as a backward move.
        int indexDirection = (index2 - index1 > 0) ? 1 : -1;
        final int startRow = ui.getRowForIndex(index1);
        int endRow = ui.getRowForIndex(index2);

        // every layout orientation is handled alike
        switch (list.getLayoutOrientation()) {
            default: {
                int firstRowIndex = ui.getRowForIndex(index2);
                // When group rows cannot be selected and index2 is one, the search steps one row
                // back toward index1.
                if (!list.isGroupSelectable() && model.isGroupRow(index2)) {
                    firstRowIndex -= indexDirection;
                }
                if (0 <= firstRowIndex && firstRowIndex < ui.groups.size()) {
                    int lastColIndex = Math.min(((GroupEntry) ui.groups.get(firstRowIndex)).columnCount - 1, ui.selectedGroupIndex);
                    int lastVerticalRowIndex = ui.getCellIndex(lastColIndex, firstRowIndex);
                    // An unadjusted row equals endRow, so this test always holds for it. Only a
                    // stepped-back row can fail it, by passing startRow.
                    if (startRow <= firstRowIndex && firstRowIndex <= endRow
                            || endRow <= firstRowIndex && firstRowIndex <= startRow) {
                        return lastVerticalRowIndex;
                    }
                }
            }
        }
        model.getSize();
        switch (list.getLayoutOrientation()) {
            default: {
                // Reached only when the first check did not return. A group-row target is stepped
                // forward here instead of back.
                int rowIndex = ui.getRowForIndex(index2);
                if (!list.isGroupSelectable() && model.isGroupRow(index2)) {
                    rowIndex += indexDirection;
                }
                if (0 <= rowIndex && rowIndex < ui.groups.size()) {
                    // The test below holds for every row in range. So any valid rowIndex yields
                    // startRow's preferred-column cell, and only an out-of-range row returns
                    // index2 unchanged.
                    int lastColIndex = Math.min(((GroupEntry) ui.groups.get(startRow)).columnCount - 1, ui.selectedGroupIndex);
                    int lastVerticalRowIndex = ui.getCellIndex(lastColIndex, startRow);
                    if (0 <= rowIndex && rowIndex <= endRow
                            || endRow <= rowIndex && rowIndex < ui.groups.size()) {
                        return lastVerticalRowIndex;
                    }
                }
                return index2;
            }
        }
    }

    /**
     * This method determines an appropriate scroll target index for JList.
     * <br>
     * @param leadScroll if true, page_up; if false, page_down
     */
    private int getScrollTargetIndex(GroupableList list, boolean leadScroll) {
        // Both directions first check whether the lead sits in the edge row of the viewport. If
        // so, they page a whole viewport; otherwise they only move the lead to that edge row.
        BasicGroupListUI ui = (BasicGroupListUI) list.getUI();

        if (leadScroll) {
            //----- Find a visible index to be used as a starting point for calculation of scroll index
            int index = list.getFirstVisibleIndex();
            int startRow = ui.getRowForIndex(index);

            //----- Find out if lead was in the starting row before scrolling
            int leadIndex = list.getSelectionModel().getLeadSelectionIndex();
            int leadIndexRow = ui.getRowForIndex(leadIndex);

            if (leadIndexRow == startRow) {
                //----- Lead was in the starting row, so scroll by visible rect height
                Rectangle visibleRect = list.getVisibleRect();
                // Moves the viewport top up one page, clamped at 0. For example, y=250 and
                // height=100 give 150, while y=60 gives 0.
                visibleRect.y = Math.max(0, (visibleRect.y - visibleRect.height));
                return findIndexInGroup(list, index, list.locationToIndex(visibleRect.getLocation()));
            }
            //----- Otherwise just align the lead row and the startRow index
            return findIndexInGroup(list, leadIndex, index);
        }

        // Page down mirrors page up, using the last visible row as the edge.
        int index = list.getLastVisibleIndex();
        ListSelectionModel selectionModel = list.getSelectionModel();
        if (index == -1) {
            // Nothing is visible
            index = list.getGroupListModel().getSize() - 1;
        }
        int startRow = ui.getRowForIndex(index);

        int leadIndex = selectionModel.getLeadSelectionIndex();
        int leadIndexRow = ui.getRowForIndex(leadIndex);

        if (leadIndexRow == startRow) {
            Rectangle visibleRect = list.getVisibleRect();
            // Probes the last pixel of the next page. For example, y=0 and height=100 give 199.
            visibleRect.y += (visibleRect.height + visibleRect.height - 1);
            int listIndex1 = list.locationToIndex(visibleRect.getLocation());
            // A point past the last item yields -1, which is replaced by the last model index.
            if (listIndex1 == -1) {
                listIndex1 = list.getGroupListModel().getSize() - 1;
            }
            index = findIndexInGroup(list, index, listIndex1);
            return index;
        }
        // The lead is not in the last visible row, so the target becomes that row, aligned to the
        // preferred column.
        return findIndexInGroup(list, leadIndex, index);
    }

    /**
     * Ignores a negative index or one at or past the model size. Mode 2 extends from the anchor, 1
     * replaces the selection, and 0 moves only the lead.
     */
    private void setLeadIndex(JList list, int mode, int index, boolean scroll) {
        if (index < 0) {
            return;
        }
        if (index < list.getModel().getSize()) {
            ListSelectionModel selectionModel = list.getSelectionModel();
            int anchorIndex;

            if (mode == 0) {  // "move"
                // Moving the lead alone only makes sense with multiple-interval selection, so
                // other selection modes fall back to replacing the selection.
                int selMode = list.getSelectionMode();
                if (selMode != ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
                    mode = 1;   // "change"
                }
            }

            if (mode == 2) {  // "extend"
                // Captures the lowest selected index before the change. It is used only to choose
                // the scroll target through resolveAnchorIndex.
                anchorIndex = list.getSelectedIndex();
                int lsmAnchor = selectionModel.getAnchorSelectionIndex();
                // With no anchor, the interval shrinks to the target index alone.
                if (lsmAnchor == -1) {
                    lsmAnchor = index;
                }
                list.setSelectionInterval(lsmAnchor, index);
                anchorIndex = resolveAnchorIndex(list, anchorIndex, index);
            } else if (mode == 1) {  // "change"

                anchorIndex = list.getSelectedIndex();
                list.setSelectedIndex(index);
                anchorIndex = resolveAnchorIndex(list, anchorIndex, index);
            } else {
                // The selection itself is left as is; only the lead moves.
                anchorIndex = list.getSelectedIndex();
                ((DefaultListSelectionModel) selectionModel).moveLeadSelectionIndex(index);
                anchorIndex = resolveAnchorIndex(list, anchorIndex, index);
            }

            if (scroll) {
                // Scrolls to the resolved index, which can differ from the target when the target
                // was already selected.
                list.ensureIndexIsVisible(anchorIndex);
            }
        }
    }

    /**
     * Steps delta cells across the group layout, wrapping between group rows. Returns -1 on an
     * empty model, and 0 for a single item or when there is no lead.
     */
    private int getRelativeRowIndex(GroupableList groupList, BasicGroupListUI ui, int delta) {
        int listIndex = groupList.getLeadSelectionIndex();
        GroupListModel model = groupList.getGroupListModel();
        int listSize = model.getSize();
        int groupSize = ui.groups.size();
        int indexDirection = delta > 0 ? 1 : -1;

        if (ui == null) {
            return -1;
        }
        if (listSize == 0) {
            return -1;
        }
        if (listSize == 1) {
            return 0;
        }
        if (listIndex == -1) {
            return 0;
        }

        // The lead's position as column xOffset within group row yOffset.
        int xOffset = ui.getColumnForIndex(listIndex);
        int yOffset = ui.getRowForIndex(listIndex);
        GroupEntry entry = (GroupEntry) ui.groups.get(yOffset);
        int returnValue = -2;
        while (delta != 0) {
            GroupEntry currentEntry = entry;
            int columnIndex = xOffset + delta;
            // The step fits inside the current row, so the result is reached without wrapping.
            if (columnIndex >= 0 && columnIndex < currentEntry.columnCount) {
                // the target stays in the current group row
                xOffset = columnIndex;
                listIndex = ui.getCellIndex(xOffset, yOffset);
                break;
            }
            yOffset += indexDirection;
            // Running past the first or last row stops the walk and keeps the last accepted cell.
            if (yOffset < 0 || yOffset >= groupSize) {
                break;
            }
            entry = (GroupEntry) ui.groups.get(yOffset);
            int previousXOffset = xOffset;
            // Wrapping forward lands on the first column of the next row; wrapping backward lands
            // on the last column of the previous row.
            xOffset = indexDirection > 0 ? 0 : entry.columnCount - 1;
            int cellIndex = ui.getCellIndex(xOffset, yOffset);
            // A skipped group row consumes none of delta.
            if (!groupList.isGroupSelectable() && model.isGroupRow(cellIndex)) {
                continue;
            }
            assert cellIndex != -2;
            listIndex = cellIndex;
            if (indexDirection > 0) {
                // For example, moving forward from column 3 of a 4-column row with delta 1 lands
                // on column 0 of the next row and reduces delta by 4-3 = 1 to 0. Moving backward
                // from column 0 adds 0+1.
                delta -= currentEntry.columnCount - previousXOffset;
            } else {
                delta += previousXOffset + 1;
            }
        }

        return listIndex;
    }

    /**
     * Moves delta selectable steps from the lead in the sign direction of delta. It returns the
     * last index reached when it runs out of items or rows.
     */
    private int getNextSelectableIndex(GroupableList list, BasicGroupListUI ui, int delta) {
        int initialIndex = list.getLeadSelectionIndex();
        GroupListModel model = list.getGroupListModel();
        int size = model.getSize();
        int indexDirection = delta > 0 ? 1 : -1;
        int layoutOrientation = list.getLayoutOrientation();

        if (initialIndex == -1) {
            // With no lead, the walk starts at the first item going forward or the last going
            // backward. Unselectable group rows are then skipped in that direction.
            if (size > 0) {
                initialIndex = indexDirection > 0 ? 0 : size - 1;
            }
            if (size > 0 && !list.isGroupSelectable()) {
                while (initialIndex >= 0 && initialIndex < size && model.isGroupRow(initialIndex)) {
                    initialIndex += indexDirection;
                }
                // Running off the end gives -1; running off the start already leaves -1.
                if (initialIndex >= size) {
                    initialIndex = -1;
                }
            }
            return initialIndex;
        } else if (layoutOrientation == 2 || layoutOrientation == 3) {
            // move between group rows, keeping the preferred column
            if (ui == null) {
                return initialIndex;
            }
            // Each accepted group row counts as one step. The cell is taken at the preferred
            // column, clamped to the row width: with selectedGroupIndex 2 and a 1-column row,
            // column 0.
            int groupIndex = ui.getRowForIndex(initialIndex);
            int groupCount = ui.groups.size();

            while (true) {
                groupIndex += indexDirection;
                if (groupIndex < 0 || groupIndex >= groupCount) {
                    break;
                }
                GroupEntry ge = (GroupEntry) ui.groups.get(groupIndex);
                int secondIndex = ui.getCellIndex(Math.min(ui.selectedGroupIndex, ge.columnCount - 1), groupIndex);
                if (!list.isGroupSelectable() && model.isGroupRow(secondIndex)) {
                    continue;
                }
                initialIndex = secondIndex;
                delta -= indexDirection;
                if (delta == 0) {
                    break;
                }
            }
            return initialIndex;
        } else {
            // Other orientations walk item by item, skip unselectable group rows, and count each
            // accepted index as one step.
            int i = initialIndex;
            while (true) {
                i += indexDirection;
                if (i < 0 || i >= size) {
                    break;
                }
                if (!list.isGroupSelectable() && model.isGroupRow(i)) {
                    continue;
                }
                initialIndex = i;
                delta -= indexDirection;
                if (delta == 0) {
                    break;
                }
            }
            return initialIndex;
        }
    }

    /**
     * Jumps delta groups. Forward lands at the start of the next group; backward lands at the
     * start of the lead's group, or of the previous group when the lead is already there. When
     * group rows cannot be selected, each landing moves past the leading group rows.
     */
    private int getNextGroupIndex(GroupableList list, BasicGroupListUI ui, int delta) {
        int initialIndex = list.getLeadSelectionIndex();
        GroupListModel model = list.getGroupListModel();
        int size = model.getSize();
        boolean groupSelectable = list.isGroupSelectable();

        int indexDirection = delta > 0 ? 1 : -1;
        while (delta != 0) {
            // getNextGroupStart gives the following group's first index and getGroupStart the
            // current group's first index.
            int index2 = indexDirection > 0 ? model.getNextGroupStart(initialIndex) : model.getGroupStart(initialIndex);
            int j = index2;
            boolean initialIndexGroup = false;
            // Reaching the model end going forward, or index 0 going backward, ends the walk at
            // that landing.
            if (indexDirection > 0 && j == size) {
                initialIndexGroup = true;
            } else if (indexDirection < 0 && j == 0) {
                initialIndexGroup = true;
            }

            if (!groupSelectable) {
                int bound = (indexDirection > 0) ? (size - 1) : initialIndex;
                // The pre-increment always advances at least one index past the group start. It
                // then skips further group rows up to the bound: the last index going forward, or
                // the old lead going backward.
                while (++j < bound && model.isGroupRow(j)) {
                }
            }

            if (initialIndexGroup) {
                initialIndex = j;
                break;
            }

            if (initialIndex == j) {
                // still inside the current group, go to the group before it
                assert (indexDirection == -1);
                // At index 0 there is no previous group, so index2 stays 0.
                if (index2 > 0) {
                    index2 = model.getGroupStart(index2 - 1);
                }
                j = index2;
                if (!groupSelectable) {
                    do {
                        j++;
                    } while (j < initialIndex && model.isGroupRow(j));
                }
            }

            initialIndex = j;
            // Each landing consumes one step of delta.
            delta -= indexDirection;
        }
        return initialIndex;
    }

    /**
     * Returns ridx unless the target equals the previously selected index. In that case it returns
     * the index just before it in vertical layout, or the first cell of the previous group row
     * otherwise. For example, a vertical ridx of 5 gives 4, and 0 gives max(0, -1) = 0.
     */
    private int resolveAnchorIndex(JList list, int lidx, int ridx) {
        int result = ridx;
        if (lidx == ridx) {
            // index unchanged: reveal the preceding row as well
            if (list.getLayoutOrientation() == JList.VERTICAL) {
                result = Math.max(0, ridx - 1);
            } else {
                BasicGroupListUI ui = (BasicGroupListUI) list.getUI();
                int returnValue = ui.getRowForIndex(ridx);
                // In row 0 there is no earlier row, so the first cell of row 0 is used.
                if (returnValue > 0) {
                    returnValue--;
                }
                returnValue = ui.getCellIndex(0, returnValue);
                result = returnValue;
            }
        }

        return result;
    }
}
