package com.daltevex.treemap.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;
import com.daltevex.treemap.ui.layer.ItemMarkPainter;
import com.daltevex.treemap.ui.layer.mark.ClippedMarkRenderer;
import com.daltevex.treemap.ui.layer.mark.ItemMarkRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Render a treemap of a data file to an image, with the layers the treemap view installs. */
class TreeMapComponentTest {

    @TempDir
    Path dir;

    @Test
    void paintsEveryRowInItsCell() throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\tProfit\nString\tString\tDouble\tDouble\n"
                + "East\tA\t30\t1\nEast\tB\t10\t-2\nWest\tC\t40\t3\nWest\tD\t20\t0\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer model = new TreeRenderer(source, source.createTableModel(null), null);
        model.getSettings().getGroupByVariables().toggleAll(model.getVariable(0));

        TreeMapComponent[] holder = new TreeMapComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            TreeMapComponent treeMap = new TreeMapComponent();
            treeMap.addLayer(new ItemMarkPainter(new ItemMarkRenderer(), 0));
            treeMap.addLayer(new ItemMarkPainter(new ClippedMarkRenderer(), 0));
            treeMap.addLayer(new ItemMarkPainter(new ItemMarkRenderer(), 1));
            treeMap.addLayer(new ItemMarkPainter(new ClippedMarkRenderer(), 1));
            treeMap.setBackground(Color.white);
            treeMap.setSize(400, 300);
            treeMap.setModel(model);
            holder[0] = treeMap;
        });
        TreeMapComponent treeMap = holder[0];
        CountDownLatch laidOut = new CountDownLatch(1);
        model.addListener(event -> laidOut.countDown());
        model.setSize(treeMap.getSize());
        assertTrue(laidOut.await(10, TimeUnit.SECONDS));

        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 400, 300);
            treeMap.paint(g);
            g.dispose();
        });

        int rows = 0;
        for (Object region : model.getChildren(model.getRoot())) {
            for (Object row : model.getChildren(region)) {
                Rectangle cell = treeMap.getShape(row).getBounds();
                assertTrue(cell.width > 0 && cell.height > 0);
                int rgb = image.getRGB((int) cell.getCenterX(), (int) cell.getCenterY());
                assertNotEquals(Color.white.getRGB(), rgb, "cell of row " + model.getRow(row) + " painted");
                rows++;
            }
        }
        assertEquals(4, rows);
    }
}
