package com.daltevex.application.treemap.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapPanel;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.application.treemap.presentation.implementation.BarChartPanel;
import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.jide.ListComboPanel;
import com.daltevex.render.TreeRenderer;
import com.daltevex.render.Variable;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.slider.model.RangeSliderModel;
import com.daltevex.slider.view.RangeSlider;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The control panel left of an opened tree map: display choices, layout settings, colormap, filters. */
class TreeMapControlPanelTest {

    @TempDir
    Path dir;

    private MainFrame frame;
    private TreeRenderer model;
    private TreeMapControlPanel controls;

    @BeforeEach
    void openTreeMap() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\tProfit\nString\tString\tDouble\tDouble\n"
                + "East\tA\t30\t5\nEast\tB\t10\t-2\nWest\tC\t40\t8\nWest\tD\t20\t1\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        model = new TreeRenderer(source, source.createTableModel(null), null);
        CountDownLatch laidOut = new CountDownLatch(1);
        model.addListener(event -> laidOut.countDown());
        model.setSize(new Dimension(400, 300));
        assertTrue(laidOut.await(10, TimeUnit.SECONDS));

        SwingUtilities.invokeAndWait(() -> {
            LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
            frame = new MainFrame();
            ExitAction exit = new ExitAction(frame, settings, settings.getStore());
            DefaultRenderingHintsModel hints = new DefaultRenderingHintsModel();
            ActionRegistry registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo, exit, null, settings, hints, false);
            TreeMapPanel panel = new TreeMapPanel(frame, registry, model, settings, hints);
            frame.getContentPane().add(panel);
            frame.setSize(900, 700);
            frame.setVisible(true);
            controls = (TreeMapControlPanel) panel.getLeftComponent();
        });
    }

    @AfterEach
    void close() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void displayChoicesReachTheTreeMapSettings() throws Exception {
        Variable region = model.getVariable(0);
        Variable sales = model.getVariable(2);
        Variable profit = model.getVariable(3);
        SwingUtilities.invokeAndWait(() -> {
            // bound to the model, the boxes show its current choices
            assertSame(model.getSettings().getSizeVariable().getSelectedItem(), controls.sizeCombo.getValue());
            assertSame(model.getSettings().getColorVariable().getSelectedItem(), controls.colorCombo.getValue());

            controls.groupByCombo.setValue(new Object[]{region});
            controls.sizeCombo.setValue(sales);
            controls.colorCombo.setValue(profit);
        });
        assertEquals(List.of(region), new ArrayList<Object>(model.getSettings().getGroupByVariables().getSelectedItems()));
        assertSame(sales, model.getSettings().getSizeVariable().getSelectedItem());
        assertSame(profit, model.getSettings().getColorVariable().getSelectedItem());
        // the group-by panel below shows a row for the chosen level and one to add the next
        SwingUtilities.invokeAndWait(() -> {
            List<ListComboPanel> rows = find(controls.groupByCombo.getParent(), ListComboPanel.class);
            assertTrue(rows.stream().anyMatch(row -> row.getValue() == region));
        });
    }

    @Test
    void layoutTabChoosesTheAggregationAndTheLegendTheColormap() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(controls, JTabbedPane.class).get(0);
            ListComboPanel algorithm = null;
            ListComboPanel aggregation = null;
            for (ListComboPanel chooser : find((Container) tabs.getComponentAt(3), ListComboPanel.class)) {
                if (chooser.getModel() == model.getSettings().getAlgorithmComboModel()) {
                    algorithm = chooser;
                } else if (chooser.getModel() == model.getSettings().getAggregationComboModel()) {
                    aggregation = chooser;
                }
            }
            assertNotNull(algorithm);
            ComboBoxModel aggregations = aggregation.getModel();
            assertTrue(aggregations.getSize() > 1);
            Object other = aggregations.getElementAt(0) == model.getSettings().getAggregationModel().getSelectedItem()
                    ? aggregations.getElementAt(1) : aggregations.getElementAt(0);
            aggregation.setValue(other);
            assertSame(other, model.getSettings().getAggregationModel().getSelectedItem());

            JComboBox colormaps = find(find(controls, RangeFilterPanel.class).get(0), JComboBox.class).get(0);
            Object before = model.getSettings().getColormapModel().getSelectedItem();
            Object scheme = colormaps.getItemAt(0) == before ? colormaps.getItemAt(1) : colormaps.getItemAt(0);
            colormaps.setSelectedItem(scheme);
            assertNotSame(before, model.getSettings().getColormapModel().getSelectedItem());
            assertSame(scheme, model.getSettings().getColormapModel().getSelectedItem());
        });
    }

    @Test
    void rangeSliderFiltersRowsAndShowsTheHistogram() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            List<RangeSliderPanel> sliders = find(controls, RangeSliderPanel.class);
            assertEquals(2, sliders.size());
            RangeSlider sales = find(sliders.get(0), RangeSlider.class).get(0);
            assertNotNull(((RangeSliderModel) sales.getSettings()).getColorMapping());
            // the slider's UI paints the component its painter makes from the histogram behind the track
            assertTrue(sales.getPainter().create(sales, ((RangeSliderModel) sales.getSettings()).getColorMapping()) instanceof BarChartPanel);

            // keep Sales from 25 up: the rows with 10 and 20 are filtered out
            ((RangeSliderModel) sales.getSettings()).setRange(this, 25, 40);
        });
        assertEquals(List.of("B", "D"), filteredNames());
    }

    @Test
    void valueListFiltersRowsOfTheUnpickedValues() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ValueListFilterPanel region = find(controls, ValueListFilterPanel.class).get(0);
            region.comboBox.setValue(new Object[]{"East"});
        });
        assertEquals(List.of("C", "D"), filteredNames());
    }

    private List<String> filteredNames() {
        List<String> filtered = new ArrayList<>();
        for (Object node : model.getLeaves(model.getRoot())) {
            if (model.getColumnModel().contains(node) && !model.getChildren(node).iterator().hasNext()) {
                filtered.add(String.valueOf(model.getTableModel().getValueAt(model.getRow(node), 1)));
            }
        }
        return filtered;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add((T) c);
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }
}
