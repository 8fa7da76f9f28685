package com.daltevex.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.source.TabDelimitedLoader;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Build a treemap from a data file: rows grouped by a column, cells sized by another. */
class TreeRendererTest {

    @TempDir
    Path dir;

    @Test
    void groupsRowsAndLaysThemOutBySize() throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\tProfit\nString\tString\tDouble\tDouble\n"
                + "East\tA\t30\t1\nEast\tB\t10\t-2\nWest\tC\t40\t3\nWest\tD\t20\t0\n").getBytes(StandardCharsets.ISO_8859_1));
        File file = path.toFile();
        TabDelimitedLoader source = new TabDelimitedLoader(file);
        TableModel table = source.createTableModel(null);

        TreeRenderer model = new TreeRenderer(source, table, null);
        model.getSettings().getGroupByVariables().toggleAll(model.getVariable(0));
        CountDownLatch rendered = new CountDownLatch(1);
        model.addListener(event -> {
            if (model.getRoot() != null && model.getShape(model.getRoot()) != null) {
                rendered.countDown();
            }
        });
        model.setSize(new Dimension(400, 300));
        assertTrue(rendered.await(10, TimeUnit.SECONDS));

        Object root = model.getRoot();
        List<Object> regions = new ArrayList<>();
        model.getChildren(root).forEach(regions::add);
        assertEquals(2, regions.size());
        assertEquals("East", model.getLabel(regions.get(0)));

        // Each region's cell gets the share of the area its sales have: East 40 of 100.
        Rectangle2D east = model.getBounds(regions.get(0));
        Rectangle2D west = model.getBounds(regions.get(1));
        assertEquals(0.4, east.getWidth() * east.getHeight() / (400 * 300), 0.02);
        assertEquals(0.6, west.getWidth() * west.getHeight() / (400 * 300), 0.02);
        for (Object row : model.getChildren(regions.get(1))) {
            assertTrue(west.contains(model.getBounds(row).getCenterX(), model.getBounds(row).getCenterY()));
        }
    }

    @Test
    void colorRangeAroundZeroCoversTheLargestLoss() throws Exception {
        Path path = dir.resolve("profit.txt");
        Files.write(path, ("Name\tProfit\nString\tDouble\nA\t-8\nB\t2\nC\t5\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer model = new TreeRenderer(source, source.createTableModel(null), null);

        // Profits from -8 to 5 are colored on a range symmetric around zero: -8 to 8.
        com.daltevex.range.RangeModel range = model.getRange(1);
        assertEquals(-8, range.getValue(), 1e-9);
        assertEquals(16, range.getExtent(), 1e-9);
    }
}
