package com.jidesoft.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

class FilterableModelsTest {
    static class Rows extends AbstractGroupableListModel {
        final List<Object> items = new ArrayList<Object>();

        void add(Object item) {
            items.add(item);
            fireIntervalAdded(this, items.size() - 1, items.size() - 1);
        }

        public int getSize() {
            return items.size();
        }

        public Object getElementAt(int index) {
            return items.get(index);
        }
    }

    @Test
    void rowAddedToGroupedModelReachesTheListListeners() {
        Rows rows = new Rows();
        rows.add("a");
        FilterableGroupableListModel model = new FilterableGroupableListModel(rows);
        final List<ListDataEvent> events = new ArrayList<ListDataEvent>();
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                events.add(e);
            }

            public void intervalRemoved(ListDataEvent e) {
                events.add(e);
            }

            public void contentsChanged(ListDataEvent e) {
                events.add(e);
            }
        });
        rows.add("b");
        assertEquals(2, model.getSize());
        assertFalse(events.isEmpty(), "the list hears of the new row");
    }

    @Test
    void rowInsertedInFilteredListKeepsTheCheckedRowBelow() {
        DefaultListModel<String> rows = new DefaultListModel<String>();
        rows.addElement("a");
        rows.addElement("b");
        rows.addElement("c");
        rows.addElement("d");
        FilterableListModel filtered = new FilterableListModel(rows);
        FilterableCheckBoxListSelectionModel selection = new FilterableCheckBoxListSelectionModel(filtered);
        selection.addSelectionInterval(3, 3);
        rows.add(2, "x");
        selection.insertIndexInterval(2, 1, true);
        assertTrue(selection.isSelectedIndex(4), "d moved down to row 4");
    }
}
