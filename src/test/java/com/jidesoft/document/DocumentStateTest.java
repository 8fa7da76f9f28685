package com.jidesoft.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class DocumentStateTest {
    @Test
    void closedDocumentReopensBetweenItsOldNeighbours() {
        DocumentPane pane = new DocumentPane();
        DocumentComponent b = new DocumentComponent(new JLabel("b"), "b");
        pane.openDocument(new DocumentComponent(new JLabel("a"), "a"));
        pane.openDocument(b);
        pane.openDocument(new DocumentComponent(new JLabel("c"), "c"));

        DocumentState state = DocumentState.createPreviousState(b);
        pane.closeDocument("b");

        IDocumentGroup group = DocumentState.findDocumentGroup(pane, state, "b");
        assertSame(pane.getDocumentGroupAt(0), group);
        assertEquals(1, DocumentState.findDocumentIndex(pane, group, state, "b"));
    }
}
