package com.daltevex.selection.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A weakly held listener gets the model's events while the listener itself is still reachable. */
class WeakSelectionListenerTest {

    @Test
    void forwardsSelectionEvents() {
        List<SelectionEvent> events = new ArrayList<>();
        SelectionListener listener = events::add;
        DefaultMutableSelectionModel model = new DefaultMutableSelectionModel();
        model.addListener(new WeakSelectionListener(listener));

        model.setSelected("a", true);

        assertEquals(1, events.size());
    }

    @Test
    void forwardsSingleSelectionEvents() {
        List<SingleSelectionEvent> events = new ArrayList<>();
        SingleSelectionListener listener = events::add;
        DefaultSingleSelectionModel model = new DefaultSingleSelectionModel();
        model.addListener(new WeakSingleSelectionListener(listener));

        model.setSelected("a", true);

        assertEquals(1, events.size());
    }
}
