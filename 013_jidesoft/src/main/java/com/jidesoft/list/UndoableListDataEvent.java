/*
 * Collects a batch of single-row list changes in one ListDataEvent, so they reach listeners as one
 * merged event and can be undone or redone as one step. Callers record ListEdit entries with
 * addEdit in the order the changes happened. Undo replays their inverses newest first, and redo
 * replays them oldest first, but only when the source is a ListUndoableSupport. The static
 * fireListDataEvent folds the entries into one type and index range, stores them through the
 * setters and hands the event to an EventFireListModel source.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Undoable ListDataEvent. It can record multiple edits. When it is fired through fireListDataEvent, the recorded edits
 * are merged into one event. We will tell you the event type and the range of index. Type can be check whether it's
 * for adding, removing or contents change.
 *
 * UndoableListDataEvent also implements UndoableEdit. So undo/redo will also work with this API.
 */
public class UndoableListDataEvent extends ListDataEvent implements UndoableEdit {
    private static final long serialVersionUID = 3431442868294186078L;

    /**
     * Row changes in recording order; created by the first addEdit, so null means nothing was
     * recorded.
     */
    private List<ListEdit> edits;
    /**
     * True in the done state: undo clears it and redo sets it, so canUndo and canRedo are never
     * true together.
     */
    private boolean undoable = true;
    /**
     * Cleared by die, after which neither undo nor redo is allowed.
     */
    private boolean alive = true;
    private boolean undoRedo = false;
    /**
     * These three back the overridden getType, getIndex0 and getIndex1 instead of the constructor
     * arguments, and stay 0 until a setter is called, as fireListDataEvent does.
     */
    private int type;
    private int index0;
    private int index1;

    /**
     * Constructs a UndoableListDataEvent object.
     *
     * @param source the source of the event
     * @param type   event type
     * @param index0 one end of the change interval
     * @param index1 the other end of the change interval
     */
    public UndoableListDataEvent(Object source, int type, int index0, int index1) {
        super(source, type, index0, index1);
    }

    /**
     * Undo walks the entries in reverse and redo in recorded order, so entries must be added in
     * the order the changes were applied to the list.
     */
    public void addEdit(int rowIndex, int type, Object oldContent, Object newContent) {
        if (edits == null) {
            edits = new ArrayList<ListEdit>();
        }
        edits.add(new ListEdit(rowIndex, type, oldContent, newContent));
    }

    /**
     * Drops the most recently recorded change; does nothing when none exist.
     */
    void removeLastEdit() {
        if (edits == null) {
            return;
        }
        if (edits.size() > 0) {
            edits.remove(edits.size() - 1);
        }
    }

    public void die() {
        alive = false;
    }

    /**
     * Applies the inverse of each recorded change to the source, newest first, so each row index
     * refers to the list as it stood right after that change.
     */
    public void undo() throws CannotUndoException {
        if (!canUndo()) {
            throw new CannotUndoException();
        }
        // The flag flips before the early returns, so an event with no edits, or with a source
        // that is not a ListUndoableSupport, still becomes redoable without touching the list.
        undoable = false;
        if (edits == null) {
            return;
        }
        if (!(getSource() instanceof ListUndoableSupport)) {
            return;
        }

        ((ListUndoableSupport) getSource()).beginCompoundEdit(true);
        // Order matters: after inserts at rows 3 then 4, removing row 4 first leaves row 3 holding
        // the first inserted element.
        for (int i = edits.size() - 1; i >= 0; i--) {
            ListEdit edit = edits.get(i);
            switch (edit.getType()) {
                case ListDataEvent.CONTENTS_CHANGED:
                // Any type other than added or removed, contents change included, puts the old
                // content back in place.
                default:
                    ((ListUndoableSupport) getSource()).undoableSetElementAt(edit.getOldContent(), edit.getRowIndex());
                    break;
                // An added row is removed again, and a removed row is reinserted with its old
                // content at its former index.
                case ListDataEvent.INTERVAL_ADDED:
                    ((ListUndoableSupport) getSource()).undoableRemoveElementAt(edit.getRowIndex());
                    break;
                case ListDataEvent.INTERVAL_REMOVED:
                    ((ListUndoableSupport) getSource()).undoableInsertElementAt(edit.getOldContent(), edit.getRowIndex());
                    break;
            }
        }
        ((ListUndoableSupport) getSource()).endCompoundEdit();
    }

    public boolean canUndo() {
        return alive && undoable;
    }

    /**
     * Mirror of undo: reapplies the changes oldest first, using the new content.
     */
    public void redo() throws CannotRedoException {
        if (!canRedo()) {
            throw new CannotRedoException();
        }
        undoable = true;
        if (edits == null) {
            return;
        }
        if (!(getSource() instanceof ListUndoableSupport)) {
            return;
        }

        ((ListUndoableSupport) getSource()).beginCompoundEdit(true);
        for (ListEdit edit : edits) {
            switch (edit.getType()) {
                case ListDataEvent.CONTENTS_CHANGED:
                default:
                    ((ListUndoableSupport) getSource()).undoableSetElementAt(edit.getNewContent(), edit.getRowIndex());
                    break;
                case ListDataEvent.INTERVAL_ADDED:
                    ((ListUndoableSupport) getSource()).undoableInsertElementAt(edit.getNewContent(), edit.getRowIndex());
                    break;
                case ListDataEvent.INTERVAL_REMOVED:
                    ((ListUndoableSupport) getSource()).undoableRemoveElementAt(edit.getRowIndex());
                    break;
            }
        }
        ((ListUndoableSupport) getSource()).endCompoundEdit();
    }

    public boolean canRedo() {
        return alive && !undoable;
    }

    /**
     * Never absorbs a following edit, so an undo manager keeps each event as its own step.
     */
    public boolean addEdit(UndoableEdit undoableEdit) {
        return false;
    }

    public boolean replaceEdit(UndoableEdit undoableEdit) {
        return false;
    }

    public boolean isSignificant() {
        return true;
    }

    /**
     * An empty name makes both the undo and redo names fall back to the look-and-feel's plain undo
     * and redo text.
     */
    public String getPresentationName() {
        return "";
    }

    public String getUndoPresentationName() {
        String name = getPresentationName();
        return "".equals(name) ? UIManager.getString("AbstractUndoableEdit.undoText") : UIManager.getString("AbstractUndoableEdit.undoText") + " " + name;
    }

    public String getRedoPresentationName() {
        String name = getPresentationName();
        return "".equals(name) ? UIManager.getString("AbstractUndoableEdit.redoText") : UIManager.getString("AbstractUndoableEdit.redoText") + " " + name;
    }

    public void setUndoRedo(boolean undoRedo) {
        this.undoRedo = undoRedo;
    }

    public boolean isUndoRedo() {
        return this.undoRedo;
    }

    /**
     * Builds a new array on each call, empty rather than null when nothing was recorded, so
     * changing it leaves the recorded list alone.
     */
    public ListEdit[] getEdits() {
        if (edits == null) {
            return new ListEdit[0];
        }
        else {
            return edits.toArray(new ListEdit[edits.size()]);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setIndex0(int index0) {
        this.index0 = index0;
    }

    public int getIndex0() {
        return index0;
    }

    public void setIndex1(int index1) {
        this.index1 = index1;
    }

    public int getIndex1() {
        return index1;
    }

    /**
     * One recorded row change: undo reads the old content for contents changes and removals, and
     * redo reads the new content for contents changes and insertions.
     */
    class ListEdit {
        private int rowIndex;
        private Object oldContent;
        private Object newContent;
        private int type;

        public ListEdit(int rowIndex, int type, Object oldContent, Object newContent) {
            this.rowIndex = rowIndex;
            this.type = type;
            this.oldContent = oldContent;
            this.newContent = newContent;
        }

        public int getType() {
            return type;
        }

        public int getRowIndex() {
            return rowIndex;
        }

        public Object getOldContent() {
            return oldContent;
        }

        public Object getNewContent() {
            return newContent;
        }
    }

    /**
     * Maps a null entry to 0, the contents-changed type.
     */
    private static int getEditType(ListEdit edit) {
        return edit == null ? 0 : edit.getType();
    }

    /**
     * Fires an event.
     *
     * @param model the source
     * @param event the event
     */
    public static void fireListDataEvent(AbstractListModel model, ListDataEvent event) {
        // Only an event whose source is this model, on a model that is an EventFireListModel, is
        // ever delivered; anything else is dropped.
        if (event.getSource() != model) {
            return;
        }

        if (!(model instanceof EventFireListModel)) {
            return;
        }

        // Plain ListDataEvents go out unchanged, with no merging.
        if (!(event instanceof UndoableListDataEvent)) {
            ((EventFireListModel) model).fireListDataEvent(event);
            return;
        }

        ListEdit[] listEdits = ((UndoableListDataEvent) event).getEdits();
        if (listEdits == null) {
            ((EventFireListModel) model).fireListDataEvent(event);
            return;
        }
        // An undoable event with no recorded edits is not delivered at all.
        if (listEdits.length <= 0)
            return;
        // MIN_VALUE means no type seen yet, MAX_VALUE means the edits have mixed types
        int type, commonType = Integer.MIN_VALUE;
        int index0, index1;

        // A single edit is reported as its own row and type; for example, one insert at row 7
        // gives INTERVAL_ADDED over 7..7.
        if (listEdits.length == 1) {
            index0 = listEdits[0].getRowIndex();
            index1 = listEdits[0].getRowIndex();
            type = getEditType(listEdits[0]);
            ((UndoableListDataEvent) event).setIndex0(index0);
            ((UndoableListDataEvent) event).setIndex1(index1);
            ((UndoableListDataEvent) event).setType(type);
            ((EventFireListModel) model).fireListDataEvent(event);
        }
        else {
            // Mixed types end at MAX_VALUE, which matches none of the branches below and so
            // reaches the whole-list event.
            for (ListEdit listEdit : listEdits) {
                type = getEditType(listEdit);
                if (commonType == Integer.MIN_VALUE)
                    commonType = type;
                else if (commonType != type)
                    commonType = Integer.MAX_VALUE;
            }
            // Type 1 is INTERVAL_ADDED. Walking forward, each insert must land inside the range so
            // far or just past its end, and each one grows the range by one: inserts at 3, 4, 5 or
            // at 3, 3, 3 both give 3..5, while 3 then 9 breaks out with index0 at -1.
            if (commonType == 1) {
                index0 = -1;
                index1 = -1;
                for (ListEdit edit : listEdits) {
                    type = getEditType(edit);
                    if (type != commonType || edit.getRowIndex() < 0) {
                        index0 = -1;
                        break;
                    }
                    else {
                        if (index0 == -1 && index1 == -1) {
                            index0 = edit.getRowIndex();
                            index1 = edit.getRowIndex();
                        }
                        else {
                            if (edit.getRowIndex() >= index0 && edit.getRowIndex() <= index1 + 1) {
                                index1++;
                            }
                            else {
                                index0 = -1;
                                break;
                            }
                        }
                    }
                }

                // A failed merge leaves index0 at -1 and falls through to the whole-list event,
                // which reports rows 0 to size - 1 as changed; for an empty model that range is
                // 0..-1.
                if (index0 >= 0 && index1 >= index0) {
                    ((UndoableListDataEvent) event).setIndex0(index0);
                    ((UndoableListDataEvent) event).setIndex1(index1);
                    ((UndoableListDataEvent) event).setType(commonType);
                    ((EventFireListModel) model).fireListDataEvent(event);
                    return;
                }
            }
            else if (commonType == 2) {
                index0 = -1;
                index1 = -1;
                for (int i = listEdits.length - 1; i >= 0; i--) {
                    ListEdit edit = listEdits[i];
                    type = getEditType(edit);
                    if (type != commonType || edit.getRowIndex() < 0) {
                        index0 = -1;
                        break;
                    }
                    else {
                        if (index0 == -1 && index1 == -1) {
                            index0 = edit.getRowIndex();
                            index1 = edit.getRowIndex();
                        }
                        else {
                            if (edit.getRowIndex() >= index0 && edit.getRowIndex() <= index1 + 1) {
                                index1++;
                            }
                            else {
                                index0 = -1;
                                break;
                            }
                        }
                    }
                }

                if (index0 >= 0 && index1 >= index0) {
                    ((UndoableListDataEvent) event).setIndex0(index0);
                    ((UndoableListDataEvent) event).setIndex1(index1);
                    ((UndoableListDataEvent) event).setType(commonType);
                    ((EventFireListModel) model).fireListDataEvent(event);
                    return;
                }
            }
            else if (commonType == 0) {
                // contents changes: take the smallest range covering all rows
                index0 = -1;
                index1 = -1;
                // Walking from the last edit back, each row widens the range on the side it falls
                // outside; rows strictly inside leave the range as it is.
                for (int i = listEdits.length - 1; i >= 0; i--) {
                    ListEdit edit = listEdits[i];
                    type = getEditType(edit);
                    if (type != commonType || edit.getRowIndex() < 0) {
                        index0 = -1;
                        break;
                    }
                    else {
                        if (index0 == -1 && index1 == -1) {
                            index0 = edit.getRowIndex();
                            index1 = edit.getRowIndex();
                        }
                        else if (edit.getRowIndex() >= index1) {
                            index1 = edit.getRowIndex();
                        }
                        else if (edit.getRowIndex() <= index0) {
                            index0 = edit.getRowIndex();
                        }
                    }
                }

                // The range is used only when its span is at most the number of edits: rows 2, 4,
                // 3 give 2..4 (span 2, three edits), but rows 0 and 100 give a span of 100 against
                // two edits and fall back.
                if (index0 >= 0 && index1 >= index0 && index1 - index0 <= listEdits.length) {
                    ((UndoableListDataEvent) event).setIndex0(index0);
                    ((UndoableListDataEvent) event).setIndex1(index1);
                    ((UndoableListDataEvent) event).setType(commonType);
                    ((EventFireListModel) model).fireListDataEvent(event);
                    return;
                }
            }

            // the edits can't be merged into one range, so report the whole list as changed
            ((UndoableListDataEvent) event).setType(0);
            ((UndoableListDataEvent) event).setIndex0(0);
            ((UndoableListDataEvent) event).setIndex1(model.getSize() - 1);
            ((EventFireListModel) model).fireListDataEvent(event);
        }
    }
}
