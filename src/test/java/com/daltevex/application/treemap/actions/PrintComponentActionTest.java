package com.daltevex.application.treemap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.r.m.printing.ComponentPrinter;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.treemap.TreeMapView;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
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

/**
 * File > Print prints the opened tree map on one landscape page, scaled to fit. No printer is
 * installed here, so the page the action hands the print job is drawn into an image.
 */
class PrintComponentActionTest {

    @TempDir
    Path dir;

    private MainFrame frame;
    private ActionRegistry registry;

    @BeforeEach
    void frame() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
        frame = new MainFrame();
        registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo, new ExitAction(frame, settings, settings.getStore()),
                null, settings, new DefaultRenderingHintsModel(), false);
        SwingUtilities.invokeAndWait(() -> {
            frame.setSize(600, 400);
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
    void printsTheOpenedTreeMapOnOneLandscapePage() throws Exception {
        Path data = dir.resolve("sales.csv");
        Files.write(data, "Region,Name,Sales\nString,String,Double\nEast,A,30\nWest,C,40\n".getBytes(StandardCharsets.ISO_8859_1));
        registry.getToolbarActions().open(data.toFile(), null);
        TreeMapView view = OpenActionsTest.waitForView(frame.getContentPane());
        assertNotNull(view);
        SwingUtilities.invokeAndWait(() -> frame.validate());
        assertTrue(registry.getRecentActions().isEnabled());

        PageFormat page = new PageFormat();
        page.setOrientation(PageFormat.LANDSCAPE);
        BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
        Printable printable = new ComponentPrinter(view.getMapComponent(), true);
        int x = (int) (page.getImageableX() + 20);
        int y = (int) (page.getImageableY() + 20);
        int[] result = new int[2];
        // the tree map is laid out in the background once the view has its size
        for (int i = 0; i < 100 && (i == 0 || image.getRGB(x, y) == Color.white.getRGB()); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                Graphics2D g = image.createGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                try {
                    result[0] = printable.print(g, page, 0);
                    result[1] = printable.print(g, page, 1);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                g.dispose();
            });
        }
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        assertEquals(Printable.NO_SUCH_PAGE, result[1]);
        assertTrue(image.getRGB(x, y) != Color.white.getRGB(), "tree map drawn inside the margins");
        assertEquals(Color.white.getRGB(), image.getRGB(2, 2), "margin left blank");
    }
}
