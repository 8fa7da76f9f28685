package com.jidesoft.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FrameFloatingDocumentContainerTest {
    @Test
    void closingTheFloatingWindowDocksOrClosesItsDocuments() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a floating window needs a display");
        SwingUtilities.invokeAndWait(() -> {
            DocumentPane pane = new DocumentPane();
            pane.openDocument(new DocumentComponent(new JLabel("a"), "a"));
            pane.openDocument(new DocumentComponent(new JLabel("b"), "b"));

            assertTrue(pane.floatDocument("b"));
            assertTrue(pane.isDocumentFloating("b"));
            Window window = SwingUtilities.getWindowAncestor(pane.getDocument("b").getComponent());
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            assertFalse(pane.isDocumentFloating("b"), "the default close action docks the document back");
            assertEquals(2, pane.getTabbedPane().getTabCount());

            pane.setFloatingContainerCloseAction(DocumentPane.FLOATING_CONTAINER_CLOSE_ACTION_CLOSE);
            pane.floatDocument("a");
            window = SwingUtilities.getWindowAncestor(pane.getDocument("a").getComponent());
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            assertFalse(pane.isDocumentOpened("a"));
            assertEquals(1, pane.getDocumentGroupCount(), "the emptied window is gone");
        });
    }
}
