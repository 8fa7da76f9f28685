package com.daltevex.application.treemap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.treemap.TreeMapView;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Edit > Copy puts a snapshot of the opened tree map on the clipboard. */
class CopyImageActionTest {

    @TempDir
    Path dir;

    @Test
    void copyPutsTheTreeMapImageOnTheClipboard() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
        MainFrame frame = new MainFrame();
        try {
            ActionRegistry registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo,
                    new ExitAction(frame, settings, settings.getStore()), null, settings, new DefaultRenderingHintsModel(), false);
            Path file = dir.resolve("sales.csv");
            Files.write(file, "Region,Sales\nString,Double\nEast,30\nWest,40\n".getBytes(StandardCharsets.ISO_8859_1));
            registry.getToolbarActions().open(file.toFile(), null);
            TreeMapView view = OpenActionsTest.waitForView(frame.getContentPane());
            SwingUtilities.invokeAndWait(() -> view.setSize(120, 80));

            assertTrue(registry.getViewOptions().isEnabled());
            SwingUtilities.invokeAndWait(() -> registry.getViewOptions().actionPerformed(null));

            BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getData(DataFlavor.imageFlavor);
            assertEquals(120, image.getWidth());
            assertEquals(80, image.getHeight());
        } finally {
            frame.dispose();
        }
    }
}
