package com.daltevex.application.treemap.presentation.implementation.controls;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.treemap.presentation.implementation.controls.model.ColumnSettingsModel;
import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;
import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plot view: each row is a mark at its values of the first two numeric columns; the pointer
 * probes a mark, a click selects it, and the wheel zooms.
 */
class InteractionPanelTest {

    @TempDir
    Path dir;

    @Test
    void rowsArePlottedAtTheirValuesAndCanBeProbedSelectedAndZoomed() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\tProfit\nString\tString\tDouble\tDouble\n"
                + "East\tA\t30\t5\nEast\tB\t10\t8\nWest\tC\t40\t2\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer model = new TreeRenderer(source, source.createTableModel(null), null);
        model.getSettings().getGroupByVariables().toggleAll(model.getVariable(0));
        CountDownLatch laidOut = new CountDownLatch(1);
        model.addListener(event -> laidOut.countDown());
        model.setSize(new Dimension(400, 300));
        assertTrue(laidOut.await(10, TimeUnit.SECONDS));

        InteractionPanel[] holder = new InteractionPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            holder[0] = new InteractionPanel();
            holder[0].setSize(400, 300);
            holder[0].doLayout();
            holder[0].setTool(new ColumnSettingsModel(model));
        });
        TreeMapPlot plot = holder[0].getCanvas();

        Map<String, Object> rows = new HashMap<>();
        for (Object region : model.getChildren(model.getRoot())) {
            for (Object row : model.getChildren(region)) {
                rows.put((String) model.getTableModel().getValueAt(model.getRow(row), 1), row);
            }
        }
        Object a = rows.get("A");
        Object b = rows.get("B");
        Object c = rows.get("C");
        Rectangle[] marks = new Rectangle[3];
        Object[] hit = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            marks[0] = plot.getBoundingBox(a);
            marks[1] = plot.getBoundingBox(b);
            marks[2] = plot.getBoundingBox(c);
            Point centre = new Point((int) marks[2].getCenterX(), (int) marks[2].getCenterY());
            hit[0] = plot.findObjectAt(centre);
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_MOVED, 0, 0, centre.x, centre.y, 0, false));
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, centre.x, centre.y, 1, false, MouseEvent.BUTTON1));
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK, centre.x, centre.y, 1, false, MouseEvent.BUTTON1));
        });
        // Sales along x (B 10 < A 30 < C 40), profit upwards (C 2 lowest, B 8 highest).
        assertTrue(marks[1].getCenterX() < marks[0].getCenterX() && marks[0].getCenterX() < marks[2].getCenterX());
        assertTrue(marks[1].getCenterY() < marks[0].getCenterY() && marks[0].getCenterY() < marks[2].getCenterY());
        assertTrue(marks[2].getMaxX() <= 400 && marks[2].getMaxY() <= 300 && marks[1].x >= 0 && marks[1].y >= 0);
        assertSame(c, hit[0]);
        assertSame(c, model.getLayout().getSelectedItem());
        assertTrue(model.getHeaderModel().contains(c));

        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            plot.paint(image.getGraphics());
            plot.dispatchEvent(new MouseWheelEvent(plot, MouseEvent.MOUSE_WHEEL, 0, 0, 200, 150, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        });
        assertNotNull(model.getColor(c));
        assertNotEquals(plot.getBackground().getRGB(), image.getRGB((int) marks[2].getCenterX(), (int) marks[2].getCenterY()));
        assertTrue(plot.getScale() > 1f);
    }
}
