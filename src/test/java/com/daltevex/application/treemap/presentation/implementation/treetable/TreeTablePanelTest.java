package com.daltevex.application.treemap.presentation.implementation.treetable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapPanel;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.application.treemap.presentation.implementation.ValueRow;
import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;
import com.jidesoft.grid.TreeTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tree table tab of an opened tree map: its rows are the tree map's groups, each with its share
 * of the whole; a click on a group's handle opens it, and a row picked in the table is selected in
 * the tree map.
 */
class TreeTablePanelTest {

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
    void showsTheGroupsOpensOneAndSelectsItsItemInTheTreeMap() throws Exception {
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
        TreeTablePanel panel = find(holder[0], TreeTablePanel.class);
        JTabbedPane views = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel);
        SwingUtilities.invokeAndWait(() -> {
            views.setSelectedComponent(panel);
            frame.validate();
        });
        TreeTable table = panel.getTreeTable();

        // the rows and their shares are known once the tree map is laid out in the background
        for (int i = 0; i < 200 && !column(table, 1).contains(30.0 / 70.0); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("East", "West"), column(table, 0));
        assertEquals("Size", table.getColumnName(1));
        assertEquals(30.0 / 70.0, (Double) column(table, 1).get(0), 1e-9, "East's share of the whole");

        // a press on East's handle opens it: its items come in below it
        SwingUtilities.invokeAndWait(() -> {
            Rectangle cell = table.getCellRect(0, 0, true);
            int x = cell.x + 8;
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    x, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(List.of("A", "B"), column(table, 3).subList(1, 3), "the item names below East");
        assertEquals(4, table.getRowCount());

        // picking B in the table selects B's item in the tree map
        ValueRow b = (ValueRow) table.getNodeAtRow(2);
        SwingUtilities.invokeAndWait(() -> table.getSelectionModel().setSelectionInterval(2, 2));
        assertTrue(model.getHeaderModel().contains(b.getAttribute()));
    }

    private static List<Object> column(TreeTable table, int column) throws Exception {
        List<Object> values = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                values.add(table.getValueAt(row, column));
            }
        });
        return values;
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
