package com.daltevex.application.treemap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapPanel;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.presentation.implementation.treetable.TreeTablePanel;
import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * While the tree table tab is shown, File > Print prints the tree table, fitted to the page width,
 * on as many pages as its rows need. No printer is installed here, so the page is drawn into an
 * image.
 */
class PrintTreeTableActionTest {

    @TempDir
    Path dir;

    private MainFrame frame;
    private LocalizedSettings settings;
    private ActionRegistry registry;

    @BeforeEach
    void frame() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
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
    void printsTheTreeTableWhileItsTabIsShown() throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\nString\tString\tDouble\n"
                + "East\tA\t10\nEast\tB\t20\nWest\tC\t40\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer model = new TreeRenderer(source, source.createTableModel(null), null);
        model.getSettings().getGroupByVariables().toggleAll(model.getVariable(0));
        TreeMapPanel[] holder = new TreeMapPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            holder[0] = new TreeMapPanel(frame.getContentPane(), registry, model, settings, new DefaultRenderingHintsModel());
            frame.getContentPane().add(holder[0]);
            frame.validate();
        });
        TreeTablePanel panel = find(holder[0]);
        JTabbedPane views = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel);
        SwingUtilities.invokeAndWait(() -> views.setSelectedComponent(panel));
        for (int i = 0; i < 200 && panel.getTreeTable().getRowCount() == 0; i++) {
            Thread.sleep(50);
        }

        // File > Print follows the tree table's print action now: without a table to print, both are off
        SwingUtilities.invokeAndWait(() -> registry.getToolActions().setTreeTable(null));
        assertFalse(registry.getExportActions().isEnabled());
        SwingUtilities.invokeAndWait(() -> registry.getToolActions().setTreeTable(panel.getTreeTable()));
        assertTrue(registry.getExportActions().isEnabled());

        PageFormat page = new PageFormat();
        page.setOrientation(PageFormat.LANDSCAPE);
        BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
        Printable printable = registry.getToolActions().getPrintable();
        int[] result = new int[2];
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
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        assertEquals(Printable.NO_SUCH_PAGE, result[1], "two rows fit on one page");
        assertTrue(hasInk(image, 0, (int) page.getImageableY() + 40), "header and rows printed at the top");
        assertTrue(hasInk(image, (int) (page.getImageableY() + page.getImageableHeight()) - 40, image.getHeight()), "page number in the footer");
    }

    private static boolean hasInk(BufferedImage image, int fromY, int toY) {
        for (int y = Math.max(0, fromY); y < Math.min(image.getHeight(), toY); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) != Color.white.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static TreeTablePanel find(Container container) {
        for (Component child : container.getComponents()) {
            TreeTablePanel found = child instanceof TreeTablePanel ? (TreeTablePanel) child
                    : child instanceof Container ? find((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
