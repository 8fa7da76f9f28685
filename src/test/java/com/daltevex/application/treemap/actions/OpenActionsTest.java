package com.daltevex.application.treemap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.render.TreeRenderer;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.treemap.TreeMapView;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > Open and File > Open Directory load in the background and show the data as a tree map panel. */
class OpenActionsTest {

    @TempDir
    Path dir;

    private MainFrame frame;
    private ActionRegistry registry;

    @BeforeEach
    void frame() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
        frame = new MainFrame();
        registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo, new ExitAction(frame, settings, settings.getStore()),
                null, settings, new DefaultRenderingHintsModel(), false);
    }

    @AfterEach
    void close() {
        if (frame != null) {
            frame.dispose();
        }
    }

    @Test
    void openCsvFileShowsTreeMapPanel() throws Exception {
        Path file = dir.resolve("sales.csv");
        Files.write(file, "Region,Sales\nString,Double\nEast,30\nWest,40\n".getBytes(StandardCharsets.ISO_8859_1));

        registry.getToolbarActions().open(file.toFile(), null);

        TreeMapView view = waitForView(frame.getContentPane());
        assertNotNull(view);
        assertEquals("sales.csv", frame.getFileName());
        assertEquals(2, ((TreeRenderer) view.getMapComponent().getModel()).getTableModel().getRowCount());
    }

    @Test
    void openDirectoryShowsTreeMapPanel() throws Exception {
        Files.createDirectories(dir.resolve("docs"));
        Files.write(dir.resolve("docs/a.txt"), new byte[120]);
        Files.write(dir.resolve("b.txt"), new byte[40]);

        registry.getPrintAction().open(dir.toFile(), null);

        assertNotNull(waitForView(frame.getContentPane()));
        assertEquals(dir.toFile(), frame.getFile());
    }

    /** The tree map view once the loader's display step has put the tree map panel into the container. */
    static TreeMapView waitForView(Container container) throws Exception {
        for (int i = 0; i < 200; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            TreeMapView view = find(container);
            if (view != null) {
                return view;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static TreeMapView find(Container container) {
        for (Component child : container.getComponents()) {
            TreeMapView view = child instanceof TreeMapView ? (TreeMapView) child
                    : child instanceof Container ? find((Container) child) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
