package com.daltevex.application.treemap.presentation.implementation.cartogram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapPanel;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.data.database.H2Driver;
import com.daltevex.data.source.JdbcSource;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.render.TreeRenderer;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Locale;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The cartogram tab of an opened table with outlines: Generate resizes the regions by the size column. */
class CartogramPanelTest {

    @TempDir
    Path dir;

    @Test
    void generateResizesRegionsBySize() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        String url = "jdbc:h2:" + dir.resolve("regions");
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            connection.createStatement().execute("CREATE TABLE REGION(NAME VARCHAR(20), PEOPLE INT, OUTLINE VARBINARY(1000))");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO REGION VALUES(?, ?, ?)");
            // Three unit squares in a row; the last one holds four times the people of each other.
            String[] outlines = {"POLYGON((0 0, 1 0, 1 1, 0 1, 0 0))", "POLYGON((1 0, 2 0, 2 1, 1 1, 1 0))", "POLYGON((2 0, 3 0, 3 1, 2 1, 2 0))"};
            int[] people = {100, 100, 400};
            for (int i = 0; i < 3; i++) {
                insert.setString(1, "R" + i);
                insert.setInt(2, people[i]);
                insert.setBytes(3, new WKBWriter().write(new WKTReader().read(outlines[i])));
                insert.execute();
            }
        }
        JdbcSource source = new JdbcSource(new H2Driver(), url, "sa", "", "SELECT * FROM REGION");
        TableModel table = source.createTableModel(null);
        TreeRenderer model = new TreeRenderer(source, table, null);

        LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
        MainFrame frame = new MainFrame();
        DefaultRenderingHintsModel hints = new DefaultRenderingHintsModel();
        ActionRegistry registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo,
                new ExitAction(frame, settings, settings.getStore()), null, settings, hints, false);
        try {
            CartogramPanel[] holder = new CartogramPanel[1];
            SwingUtilities.invokeAndWait(() -> {
                TreeMapPanel panel = new TreeMapPanel(frame, registry, model, settings, hints);
                JTabbedPane views = (JTabbedPane) panel.getRightComponent();
                int tab = views.indexOfTab("Cartogram");
                assertTrue(views.isEnabledAt(tab));
                views.setSelectedIndex(tab);
                holder[0] = (CartogramPanel) views.getComponentAt(tab);
                frame.getContentPane().add(panel);
                frame.setSize(600, 400);
                frame.setVisible(true);
            });
            CartogramPanel cartogram = holder[0];
            GeoModel before = cartogram.geo.getGeo().getInteractiveModel();
            assertEquals(3, before.getRegionCount());

            SwingUtilities.invokeAndWait(() -> cartogram.generateButton.doClick());
            for (int i = 0; i < 200 && !cartogram.generateButton.isEnabled(); i++) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(() -> { });
            GeoModel after = cartogram.geo.getGeo().getInteractiveModel();
            assertNotSame(before, after);
            assertTrue(cartogram.geo.isShowing());
            double small = after.getGeometry(0).getArea();
            double large = after.getGeometry(2).getArea();
            // From 1:1 towards 4:1; the rounds stop once sizes are within 10% on average.
            assertTrue(large / small > 3, "area ratio " + large / small);
            assertEquals(1, before.getGeometry(2).getArea(), 1e-9);
        } finally {
            frame.dispose();
        }
    }
}
