package com.daltevex.application.treemap.presentation.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.TreeMapLauncher;
import com.daltevex.application.treemap.TreeMapPanel;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.actions.ActionRegistry;
import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.interval.twoended.WritableTwoEndedInterval;
import com.daltevex.render.TreeRenderer;
import com.daltevex.settings.LocalizedSettings;
import com.daltevex.slider.view.RangeSlider;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.daltevex.ui.swing.MainFrame;
import com.daltevex.ui.swing.action.ExitAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tree map tab of an opened table: dragging a thumb of its range slider zooms the map. */
class SliderPanelTest {

    @TempDir
    Path dir;

    @Test
    void draggingTheSliderThumbZoomsTheMap() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\nString\tString\tDouble\nEast\tA\t30\nEast\tB\t10\nWest\tC\t40\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer model = new TreeRenderer(source, source.createTableModel(null), null);

        LocalizedSettings settings = new LocalizedSettings(TreeMapLauncher.class, TreeMapResource.class, Locale.ENGLISH);
        MainFrame frame = new MainFrame();
        DefaultRenderingHintsModel hints = new DefaultRenderingHintsModel();
        ActionRegistry registry = new ActionRegistry(null, frame, frame, TreeMapLauncher.appInfo,
                new ExitAction(frame, settings, settings.getStore()), null, settings, hints, false);
        try {
            SliderPanel[] holder = new SliderPanel[1];
            SwingUtilities.invokeAndWait(() -> {
                TreeMapPanel panel = new TreeMapPanel(frame, registry, model, settings, hints);
                JTabbedPane views = (JTabbedPane) panel.getRightComponent();
                holder[0] = (SliderPanel) views.getComponentAt(views.indexOfTab("Tree Map"));
                frame.getContentPane().add(panel);
                frame.setSize(1000, 700);
                frame.setVisible(true);
            });
            SliderPanel sliders = holder[0];
            // The map takes its extent once its layout is done.
            for (int i = 0; i < 100 && sliders.getModel().getMapComponent().getXRange().getTo() <= 0; i++) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(() -> { });
            // The vertical slider runs along the map's side; its range is the map's horizontal one.
            RangeSlider slider = find(sliders, 2);
            WritableTwoEndedInterval range = sliders.getModel().getMapComponent().getXRange();
            double full = range.getTo() - range.getFrom();
            assertTrue(full > 0 && slider.isShowing());
            assertEquals(full, range.getExtent(), 1e-6);

            SwingUtilities.invokeAndWait(() -> {
                slider.layoutComponents();
                Rectangle thumb = slider.getTrackBounds();
                int x = (int) thumb.getCenterX();
                int y = (int) thumb.getCenterY();
                slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y - slider.getHeight() / 5, 1, false, MouseEvent.BUTTON1));
                slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, x, y - slider.getHeight() / 5, 1, false, MouseEvent.BUTTON1));
            });
            // The start thumb pulled inwards narrows both ends: the map shows less than its whole width.
            assertTrue(range.getExtent() < full * 0.9, range.getExtent() + " of " + full);
            assertTrue(range.getStart() > range.getFrom());
        } finally {
            frame.dispose();
        }
    }

    private static RangeSlider find(Container container, int orientation) {
        for (Component child : container.getComponents()) {
            if (child instanceof RangeSlider && ((RangeSlider) child).getStart() == orientation) {
                return (RangeSlider) child;
            }
            if (child instanceof Container) {
                RangeSlider found = find((Container) child, orientation);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
