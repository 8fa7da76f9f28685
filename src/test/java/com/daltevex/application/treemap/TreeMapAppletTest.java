package com.daltevex.application.treemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.render.TreeRenderer;
import com.daltevex.treemap.TreeMapView;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The applet in a page opened from disk, the host's part done by a stub: it loads the file its parameters name
 * into a tree map panel under its menu bar; with no valid licence key it lays the "Invalid license" overlay over it.
 */
class TreeMapAppletTest {

    @TempDir
    Path dir;

    @Test
    @SuppressWarnings("removal")
    void appletShowsItsFileBehindTheLicenceOverlay() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Files.write(dir.resolve("sales.txt"), "Region\tSales\nString\tDouble\nEast\t30\nWest\t40\nNorth\t5\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        Map<String, String> parameters = new HashMap<>();
        parameters.put("fileURL", "sales.txt");
        parameters.put("format", "TabDelimited");
        URL page = dir.resolve("page.html").toUri().toURL();

        TreeMapApplet applet = new TreeMapApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return page;
            }

            public URL getCodeBase() {
                return page;
            }

            public String getParameter(String name) {
                return parameters.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        JFrame host = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                host.add(applet);
                host.setSize(800, 600);
                applet.init();
            });

            assertNotNull(applet.getJMenuBar());
            TreeMapView view = find(applet.getContentPane(), TreeMapView.class);
            assertNotNull(view);
            assertEquals(3, ((TreeRenderer) view.getMapComponent().getModel()).getTableModel().getRowCount());
            JLabel overlay = find((Container) applet.getLayeredPane().getComponentsInLayer(JLayeredPane.POPUP_LAYER)[0], JLabel.class);
            assertTrue(overlay.getText().contains("Invalid"));
        } finally {
            host.dispose();
        }
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
