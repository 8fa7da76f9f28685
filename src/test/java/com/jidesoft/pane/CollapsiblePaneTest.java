package com.jidesoft.pane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.pane.event.CollapsiblePaneAdapter;
import com.jidesoft.pane.event.CollapsiblePaneEvent;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class CollapsiblePaneTest {
    @Test
    void collapsesAndExpandsTellingListenersAndHonoursVeto() throws Exception {
        CollapsiblePane pane = new CollapsiblePane("Title");
        JLabel content = new JLabel("x");
        pane.add(content);
        assertEquals(pane.getContentPane(), content.getParent(), "added components go to the content pane");
        final List<String> events = new ArrayList<String>();
        pane.addCollapsiblePaneListener(new CollapsiblePaneAdapter() {
            @Override
            public void paneCollapsing(CollapsiblePaneEvent e) { events.add("collapsing"); }
            @Override
            public void paneCollapsed(CollapsiblePaneEvent e) { events.add("collapsed"); }
            @Override
            public void paneExpanded(CollapsiblePaneEvent e) { events.add("expanded"); }
        });
        pane.setCollapsed(true);
        assertTrue(pane.isCollapsed());
        assertFalse(pane.getContentPane().isVisible());
        pane.setCollapsed(false);
        assertEquals(List.of("collapsing", "collapsed", "expanded"), events);

        pane.addVetoableChangeListener(e -> {
            throw new PropertyVetoException("no", e);
        });
        assertThrows(PropertyVetoException.class, () -> pane.setCollapsed(true));
        assertFalse(pane.isCollapsed());
    }
}
