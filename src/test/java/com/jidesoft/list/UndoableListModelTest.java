package com.jidesoft.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

class UndoableListModelTest {
    /** A list that refuses null elements. */
    static class Model extends AbstractUndoableListModel {
        final List<Object> items = new ArrayList<Object>();

        public boolean insertElementAtImpl(Object element, int index) {
            if (element == null) {
                return false;
            }
            items.add(index, element);
            return true;
        }

        public boolean removeElementAtImpl(int index) {
            items.remove(index);
            return true;
        }

        public boolean setElementAtImpl(Object element, int index) {
            items.set(index, element);
            return true;
        }

        public int getSize() {
            return items.size();
        }

        public Object getElementAt(int index) {
            return items.get(index);
        }
    }

    @Test
    void refusedInsertIsNotRecordedAndTheCompoundEditUndoes() {
        Model model = new Model();
        final List<ListDataEvent> events = new ArrayList<ListDataEvent>();
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) { events.add(e); }
            public void intervalRemoved(ListDataEvent e) { events.add(e); }
            public void contentsChanged(ListDataEvent e) { events.add(e); }
        });

        model.beginCompoundEdit(false);
        model.undoableInsertElementAt("a", 0);
        model.undoableInsertElementAt(null, 1);
        model.endCompoundEdit();

        assertEquals(1, events.size(), "one event for the whole compound edit");
        UndoableListDataEvent edit = (UndoableListDataEvent) events.get(0);
        assertEquals(ListDataEvent.INTERVAL_ADDED, edit.getType());
        assertEquals(1, edit.getEdits().length, "the refused insert left no edit behind");

        edit.undo();
        assertEquals(0, model.getSize());
        assertTrue(edit.canRedo());
    }
}
