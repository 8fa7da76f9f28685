package com.daltevex.application.treemap.presentation.implementation.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapPanel;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.application.treemap.presentation.implementation.plot.LayoutMode;
import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;
import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;
import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.jidesoft.swing.CheckBoxList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plot tab of an opened table: its settings choose the column along Y and how the groups are
 * drawn.
 */
class ScaleSettingsPanelTest {

    @TempDir
    Path dir;

    @Test
    void yColumnAndGroupModeChosenInThePlotTab() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\tProfit\tCost\nString\tString\tDouble\tDouble\tDouble\n"
                + "East\tA\t30\t5\t7\nEast\tB\t10\t8\t1\nEast\tD\t20\t2\t6\nWest\tC\t40\t2\t20\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer model = new TreeRenderer(source, source.createTableModel(null), null);
        model.getSettings().getGroupByVariables().toggleAll(model.getVariable(0));
        CountDownLatch laidOut = new CountDownLatch(1);
        model.addListener(event -> laidOut.countDown());
        model.setSize(new Dimension(400, 300));
        assertTrue(laidOut.await(10, TimeUnit.SECONDS));

        LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
        MainFrame frame = new MainFrame();
        DefaultRenderingHintsModel hints = new DefaultRenderingHintsModel();
        ActionRegistry registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo,
                new ExitAction(frame, settings, settings.getStore()), null, settings, hints, false);
        try {
            ScaleSettingsPanel[] holder = new ScaleSettingsPanel[1];
            SwingUtilities.invokeAndWait(() -> {
                TreeMapPanel panel = new TreeMapPanel(frame, registry, model, settings, hints);
                JTabbedPane views = (JTabbedPane) panel.getRightComponent();
                int tab = views.indexOfTab("Plot");
                views.setSelectedIndex(tab);
                holder[0] = (ScaleSettingsPanel) views.getComponentAt(tab);
                frame.getContentPane().add(panel);
                frame.setSize(1000, 700);
                frame.setVisible(true);
            });
            SwingUtilities.invokeAndWait(() -> { });
            ScaleSettingsPanel settingsPanel = holder[0];
            InteractionPanel interaction = find(settingsPanel, InteractionPanel.class).get(0);
            TreeMapPlot plot = interaction.getCanvas();
            assertTrue(plot.isShowing() && plot.getWidth() > 100 && plot.getHeight() > 100);
            AttributeComboBox yBox = null;
            for (AttributeComboBox box : find(settingsPanel, AttributeComboBox.class)) {
                if (box.getModel() == interaction.getTool().getSecondComboModel()) {
                    yBox = box;
                }
            }
            JComboBox levelBox = find(settingsPanel, JComboBox.class).get(0);

            Map<String, Object> rows = new HashMap<>();
            Object east = null;
            for (Object region : model.getChildren(model.getRoot())) {
                for (Object row : model.getChildren(region)) {
                    rows.put((String) model.getTableModel().getValueAt(model.getRow(row), 1), row);
                    if ("East".equals(model.getTableModel().getValueAt(model.getRow(row), 0))) {
                        east = region;
                    }
                }
            }
            Object[] marked = {rows.get("A"), rows.get("B"), rows.get("C"), rows.get("D")};
            Rectangle[] before = marks(plot, marked);
            // Profit upwards: B (8) highest.
            assertTrue(before[1].getCenterY() < before[0].getCenterY());

            // The user ticks Cost instead of Profit in the Y box's list and presses OK.
            AttributeComboBox y = yBox;
            SwingUtilities.invokeAndWait(() -> {
                y.showPopup();
            });
            SwingUtilities.invokeAndWait(() -> {
                MultiSelectListChooserPanel popup = (MultiSelectListChooserPanel) y.getPopupPanel();
                CheckBoxList list = (CheckBoxList) popup.getList();
                list.getCheckBoxListSelectionModel().clearSelection();
                list.getCheckBoxListSelectionModel().addSelectionInterval(indexOf(y, "Cost"), indexOf(y, "Cost"));
                for (AbstractButton button : find(popup, AbstractButton.class)) {
                    if ("OK".equals(button.getText())) {
                        button.doClick();
                    }
                }
            });
            assertEquals("Cost", model.getTableModel().getColumnName(
                    ((com.daltevex.render.Variable) interaction.getTool().getSecondSelection().getSelectedItem()).getIndexInTable()));
            Rectangle[] after = marks(plot, marked);
            // Cost upwards: C (20) above A (7) above D (6) above B (1); Sales along X as before.
            assertTrue(after[2].getCenterY() < after[0].getCenterY() && after[0].getCenterY() < after[3].getCenterY()
                    && after[3].getCenterY() < after[1].getCenterY());
            for (int i = 0; i < 4; i++) {
                assertEquals(before[i].getCenterX(), after[i].getCenterX(), 1);
            }

            // Groups are not drawn until the user picks the hull mode.
            Object group = east;
            Shape[] hull = new Shape[2];
            BufferedImage none = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
            BufferedImage hulls = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
            SwingUtilities.invokeAndWait(() -> {
                hull[0] = plot.getShape(group);
                plot.paint(none.getGraphics());
                levelBox.setSelectedItem(LayoutMode.CH);
                hull[1] = plot.getShape(group);
                plot.paint(hulls.getGraphics());
            });
            assertNull(hull[0]);
            assertNotNull(hull[1]);
            Rectangle bounds = hull[1].getBounds();
            bounds.grow(1, 1);
            for (int i : new int[]{0, 1, 3}) {
                assertTrue(bounds.contains(after[i].getCenterX(), after[i].getCenterY()));
            }
            // The hull's edge from A to B is drawn (within a pixel or two) halfway between their marks.
            int x = (int) ((after[0].getCenterX() + after[1].getCenterX()) / 2);
            int yMid = (int) ((after[0].getCenterY() + after[1].getCenterY()) / 2);
            boolean drawn = false;
            for (int i = x - 2; i <= x + 2; i++) {
                for (int j = yMid - 2; j <= yMid + 2; j++) {
                    drawn |= none.getRGB(i, j) != hulls.getRGB(i, j);
                }
            }
            assertTrue(drawn);
            assertSame(LayoutMode.CH, plot.getMode().getSelectedItem());
        } finally {
            frame.dispose();
        }
    }

    private static Rectangle[] marks(TreeMapPlot plot, Object[] rows) throws Exception {
        Rectangle[] marks = new Rectangle[rows.length];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < rows.length; i++) {
                marks[i] = plot.getBoundingBox(rows[i]);
            }
        });
        return marks;
    }

    private static int indexOf(AttributeComboBox box, String column) {
        for (int i = 0; i < box.getModel().getSize(); i++) {
            if (column.equals(((com.daltevex.render.Variable) box.getModel().getElementAt(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
