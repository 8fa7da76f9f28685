package com.daltevex.treemap.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;
import com.daltevex.treemap.ui.LicensedTreeMap;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reset zoom animates a zoomed treemap back to its full extent. */
class ResetZoomActionTest {

    @TempDir
    Path dir;

    @Test
    void animatesBackToTheFullExtent() throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tSales\nString\tDouble\nEast\t30\nWest\t40\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer model = new TreeRenderer(source, source.createTableModel(null), null);
        LicensedTreeMap[] holder = new LicensedTreeMap[1];
        SwingUtilities.invokeAndWait(() -> {
            LicensedTreeMap treeMap = new LicensedTreeMap();
            treeMap.setTreeModel(model);
            treeMap.getXRange().setFromAndTo(0, 400);
            treeMap.getYRange().setFromAndTo(0, 300);
            treeMap.setRanges(false, 100, 200, 75, 150);
            holder[0] = treeMap;
        });
        LicensedTreeMap treeMap = holder[0];
        assertEquals(100, treeMap.getXRange().getExtent(), 1e-9);

        SwingUtilities.invokeAndWait(() -> new ResetZoomAction(treeMap).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));
        // The zoom moves over 700 ms rather than jumping.
        double[] midway = new double[1];
        SwingUtilities.invokeAndWait(() -> midway[0] = treeMap.getXRange().getExtent());
        assertTrue(midway[0] < 400);

        long end = System.currentTimeMillis() + 5000;
        double[] range = new double[4];
        do {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                range[0] = treeMap.getXRange().getStart();
                range[1] = treeMap.getXRange().getExtent();
                range[2] = treeMap.getYRange().getStart();
                range[3] = treeMap.getYRange().getExtent();
            });
        } while (range[1] != 400 && System.currentTimeMillis() < end);
        assertEquals(0, range[0], 1e-9);
        assertEquals(400, range[1], 1e-9);
        assertEquals(0, range[2], 1e-9);
        assertEquals(300, range[3], 1e-9);
    }
}
