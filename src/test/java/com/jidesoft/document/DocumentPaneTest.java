package com.jidesoft.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class DocumentPaneTest {
    @Test
    void opensActivatesAndClosesDocumentsAskingFirst() {
        DocumentPane pane = new DocumentPane();
        final List<String> events = new ArrayList<String>();
        DocumentComponent a = new DocumentComponent(new JLabel("a"), "a");
        DocumentComponent b = new DocumentComponent(new JLabel("b"), "b");
        b.addDocumentComponentListener(new DocumentComponentListener() {
            public void documentComponentOpened(DocumentComponentEvent e) { events.add("opened"); }
            public void documentComponentClosing(DocumentComponentEvent e) { events.add("closing"); }
            public void documentComponentClosed(DocumentComponentEvent e) { events.add("closed"); }
            public void documentComponentActivated(DocumentComponentEvent e) { events.add("activated"); }
            public void documentComponentDeactivated(DocumentComponentEvent e) { events.add("deactivated"); }
        });
        pane.openDocument(a);
        pane.openDocument(b);
        assertEquals("b", pane.getActiveDocumentName());
        pane.openDocument(a);
        assertEquals("a", pane.getActiveDocumentName(), "opening an open document activates it");
        assertEquals(2, pane.getDocumentCount());

        b.setAllowClosing(false);
        assertFalse(pane.closeDocument("b"));
        b.setAllowClosing(true);
        assertTrue(pane.closeDocument("b"));
        assertNull(pane.getDocument("b"));
        assertEquals(List.of("opened", "activated", "deactivated", "closing", "closing", "closed"), events);
    }
}
