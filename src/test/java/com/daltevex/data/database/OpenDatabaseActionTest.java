package com.daltevex.data.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.render.TreeRenderer;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.treemap.TreeMapView;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > Open Database: the frame's action asks for the connection in its dialog and shows the table as a tree map. */
class OpenDatabaseActionTest {

    @TempDir
    Path dir;

    @Test
    void databaseTableOpensThroughTheFramesAction() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        String database = dir.resolve("cities").toString();
        try (Connection connection = DriverManager.getConnection("jdbc:h2:" + database, "sa", "secret");
                Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE CITY(NAME VARCHAR(40), POPULATION INT)");
            statement.execute("INSERT INTO CITY VALUES('Lyon', 516000), ('Nantes', 320000), ('Lille', 236000), ('Rennes', NULL)");
        }
        LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
        MainFrame frame = new MainFrame();
        ActionRegistry registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo,
                new ExitAction(frame, settings, settings.getStore()), null, settings, new DefaultRenderingHintsModel(), false);
        try {
            // The dialog is modal: the action's call returns when it is closed.
            SwingUtilities.invokeLater(() -> registry.getViewActions().actionPerformed(new ActionEvent(this, 0, null)));
            DatabaseDialog dialog = waitFor(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof DatabaseDialog && window.isShowing()) {
                        return (DatabaseDialog) window;
                    }
                }
                return null;
            });
            assertNotNull(dialog);
            SwingUtilities.invokeAndWait(() -> {
                DatabasePanel panel = dialog.panel;
                panel.driverBox.setSelectedItem(DriverRegistry.findDriver("H2"));
                panel.databaseField.setText(database);
                panel.databaseField.postActionEvent();
                panel.userField.setText("sa");
                panel.passwordField.setText("secret");
                panel.tablesButton.doClick();
                panel.tableBox.setSelectedItem("CITY");
                dialog.okButton.doClick();
            });

            TreeMapView view = waitFor(() -> find(frame.getContentPane()));
            assertNotNull(view);
            javax.swing.table.TableModel table = ((TreeRenderer) view.getMapComponent().getModel()).getTableModel();
            assertEquals(4, table.getRowCount());
            // A SQL NULL stays empty instead of reading as 0.
            assertEquals(null, table.getValueAt(3, 1));
            assertEquals("jdbc:h2:" + database, frame.getFileName());
        } finally {
            frame.dispose();
        }
    }

    private static <T> T waitFor(java.util.concurrent.Callable<T> probe) throws Exception {
        for (int i = 0; i < 200; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            T found = probe.call();
            if (found != null) {
                return found;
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
