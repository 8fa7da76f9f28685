package com.daltevex.application.treemap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.filing.fileio.filter.PowerPointFileFilter;
import com.daltevex.filing.fileio.filter.SvgFileFilter;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.hslf.usermodel.SlideShow;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Export writes the opened tree map as an SVG drawing or a PowerPoint slide; an existing file
 * is overwritten only when the user says Yes.
 */
class TreeMapExportActionTest {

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
                null, settings, new DefaultRenderingHintsModel(), true);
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
    void exportsTheOpenedTreeMapAsSvgAndPowerPoint() throws Exception {
        Path data = dir.resolve("sales.csv");
        Files.write(data, "Region,Name,Sales\nString,String,Double\nEast,A,30\nEast,B,20\nWest,C,40\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        registry.getToolbarActions().open(data.toFile(), null);
        assertNotNull(OpenActionsTest.waitForView(frame.getContentPane()));
        SwingUtilities.invokeAndWait(() -> frame.validate());

        File svg = export(SvgFileFilter.class, dir.resolve("map.svg").toFile());
        String text = new String(Files.readAllBytes(svg.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("<svg"), text);
        assertTrue(text.contains("<rect") || text.contains("<path"), text);

        File ppt = export(PowerPointFileFilter.class, dir.resolve("map.ppt").toFile());
        try (InputStream in = Files.newInputStream(ppt.toPath())) {
            assertEquals(1, new SlideShow(in).getSlides().length);
        }

        // exporting over map.svg again and closing the overwrite question unanswered keeps the file
        Files.write(svg.toPath(), "kept".getBytes(StandardCharsets.ISO_8859_1));
        choose(SvgFileFilter.class, svg);
        JDialog question = null;
        for (int i = 0; i < 200 && question == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && "File already exist".equals(((JDialog) window).getTitle())) {
                    question = (JDialog) window;
                }
            }
        }
        assertNotNull(question);
        JDialog unanswered = question;
        SwingUtilities.invokeAndWait(() -> unanswered.dispatchEvent(new WindowEvent(unanswered, WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("kept", new String(Files.readAllBytes(svg.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    void aNameWithoutExtensionInADottedFolderGetsItInThatFolder() throws Exception {
        Path data = dir.resolve("sales.csv");
        Files.write(data, "Region,Name,Sales\nString,String,Double\nEast,A,30\nWest,C,40\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        registry.getToolbarActions().open(data.toFile(), null);
        assertNotNull(OpenActionsTest.waitForView(frame.getContentPane()));
        Path folder = Files.createDirectory(dir.resolve("maps.2024"));

        choose(SvgFileFilter.class, folder.resolve("map").toFile());
        File svg = folder.resolve("map.svg").toFile();
        for (int i = 0; i < 200 && !(svg.exists() && svg.length() > 0); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertTrue(svg.length() > 0, svg + " written");
    }

    /** Runs the action and answers its save dialog with the file and the filter of the given class. */
    private File export(Class<? extends FileFilter> format, File target) throws Exception {
        choose(format, target);
        for (int i = 0; i < 200 && !(target.exists() && target.length() > 0); i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertTrue(target.length() > 0, target + " written");
        return target;
    }

    private void choose(Class<? extends FileFilter> format, File target) throws Exception {
        SwingUtilities.invokeLater(() -> registry.getExportAction().actionPerformed(null));
        JFileChooser chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    chooser = find(window);
                    if (chooser != null) {
                        break;
                    }
                }
            }
        }
        assertNotNull(chooser);
        JFileChooser dialogChooser = chooser;
        SwingUtilities.invokeAndWait(() -> {
            for (FileFilter filter : dialogChooser.getChoosableFileFilters()) {
                if (format.isInstance(filter)) {
                    dialogChooser.setFileFilter(filter);
                }
            }
            dialogChooser.setSelectedFile(target);
            dialogChooser.approveSelection();
        });
    }

    private static JFileChooser find(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JFileChooser) {
                return (JFileChooser) child;
            }
            if (child instanceof Container) {
                JFileChooser found = find((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
