package com.daltevex.lookandfeel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The program's look-and-feel menu applying the look-and-feels it lists by key. */
class LookAndFeelMenuActionTest {

    private LookAndFeel previous;

    @BeforeEach
    void remember() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the look-and-feel is applied to a screen");
        previous = UIManager.getLookAndFeel();
    }

    @AfterEach
    void restore() throws Exception {
        if (previous != null) {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    UIManager.setLookAndFeel(previous);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Test
    void menuActionAppliesTheSyntheticaBlueMoonTheme() throws Exception {
        SwingUtilities.invokeAndWait(() -> new LookAndFeelMenuAction("synthetica-bluemoon").run());
        assertEquals("de.javasoft.plaf.synthetica.SyntheticaBlueMoonLookAndFeel",
                UIManager.getLookAndFeel().getClass().getName());
        assertEquals("synthetica-bluemoon", LookAndFeelAction.currentKey());
    }

    @Test
    void themesWhoseClassIsMissingAreNotOffered() {
        assertTrue(LookAndFeelAction.syntheticaBlueMoon.isAvailable());
        assertFalse(LookAndFeelAction.syntheticaBlackEye.isAvailable(), "its theme class is not on the class path");
        assertNull(LookAndFeelAction.findLookAndFeel("synthetica-blackeye", false));
        assertFalse(LookAndFeelAction.customLookAndFeel.isAvailable(), "the custom look rests on Silver Moon");
    }

    @Test
    void metalKeyAppliesMetal() throws Exception {
        SwingUtilities.invokeAndWait(() -> new LookAndFeelMenuAction("metal").run());
        assertEquals("Metal", UIManager.getLookAndFeel().getID());
    }
}
