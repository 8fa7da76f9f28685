package com.daltevex.treemap;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;
import com.daltevex.treemap.ui.ConfigurableTreeMap;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** In the treemap view the item under the pointer is probed, and a click selects it. */
class TreeMapViewTest {

    @TempDir
    Path dir;

    @Test
    void pointerProbesAndClickSelectsAnItem() throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\nString\tString\tDouble\n"
                + "East\tA\t30\nEast\tB\t10\nWest\tC\t40\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer model = new TreeRenderer(source, source.createTableModel(null), null);
        model.getSettings().getGroupByVariables().toggleAll(model.getVariable(0));

        ConfigurableTreeMap[] holder = new ConfigurableTreeMap[1];
        SwingUtilities.invokeAndWait(() -> {
            TreeMapView view = new TreeMapView();
            view.setColorScheme(model);
            holder[0] = view.getMapComponent();
            holder[0].setSize(400, 300);
        });
        ConfigurableTreeMap map = holder[0];
        CountDownLatch laidOut = new CountDownLatch(1);
        model.addListener(event -> laidOut.countDown());
        model.setSize(map.getSize());
        assertTrue(laidOut.await(10, TimeUnit.SECONDS));

        Object west = null;
        for (Object region : model.getChildren(model.getRoot())) {
            if ("West".equals(model.getLabel(region))) {
                west = region;
            }
        }
        Object row = model.getChildren(west).iterator().next();
        Object[] hit = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            Rectangle cell = map.getShape(row).getBounds();
            int x = (int) cell.getCenterX();
            int y = (int) cell.getCenterY();
            hit[0] = map.getObjectAt(new java.awt.Point(x, y));
            map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        });
        assertTrue(hit[0] != null);
        assertSame(hit[0], model.getLayout().getSelectedItem());
        assertTrue(model.getHeaderModel().contains(hit[0]));
    }
}
