package com.daltevex.ui.swing.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.about.AboutPanel;
import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.ui.swing.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Help > About shows the about panel over the window, unlicensed, and Ok fades it out. */
class AboutActionTest {

    private MainFrame frame;

    @BeforeEach
    void frame() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SwingUtilities.invokeAndWait(() -> {
            frame = new MainFrame();
            frame.setSize(600, 500);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() {
        if (frame != null) {
            frame.dispose();
        }
    }

    @Test
    void showsTheAboutPanelUntilOk() throws Exception {
        LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
        AboutAction action = new AboutAction(settings, "about.jpg", TreeMapLauncher.appInfo, frame);
        AboutPanel[] panel = new AboutPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            action.actionPerformed(null);
            panel[0] = find(frame.getLayeredPane(), AboutPanel.class);
        });
        assertNotNull(panel[0]);
        assertFalse(texts(panel[0]).contains("Licensed to"), "no licence, no licensee");

        SwingUtilities.invokeAndWait(() -> find(panel[0], JButton.class).doClick());
        for (int i = 0; i < 100 && panel[0].getParent() != null; i++) {
            Thread.sleep(50);
        }
        assertTrue(panel[0].getParent() == null, "faded out and removed");
    }

    private static String texts(Container container) {
        StringBuilder text = new StringBuilder();
        for (Component c : container.getComponents()) {
            if (c instanceof JTextComponent) {
                text.append(((JTextComponent) c).getText()).append('\n');
            } else if (c instanceof Container) {
                text.append(texts((Container) c));
            }
        }
        return text.toString();
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
