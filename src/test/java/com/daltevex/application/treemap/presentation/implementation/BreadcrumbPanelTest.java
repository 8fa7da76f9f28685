package com.daltevex.application.treemap.presentation.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.render.TreeRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The breadcrumbs above the treemap show the groups leading to the item under the pointer. */
class BreadcrumbPanelTest {

    @TempDir
    Path dir;

    @Test
    void showsThePathOfTheItemUnderThePointer() throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tName\tSales\nString\tString\tDouble\n"
                + "East\tA\t30\nWest\tC\t40\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer model = new TreeRenderer(source, source.createTableModel(null), null);
        model.getSettings().getGroupByVariables().toggleAll(model.getVariable(0));
        CountDownLatch laidOut = new CountDownLatch(1);
        model.addListener(event -> laidOut.countDown());
        model.setSize(new Dimension(400, 300));
        assertTrue(laidOut.await(10, TimeUnit.SECONDS));

        BreadcrumbPanel[] holder = new BreadcrumbPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            holder[0] = new BreadcrumbPanel();
            holder[0].setSelection(model.getLayout());
        });
        Object west = null;
        for (Object region : model.getChildren(model.getRoot())) {
            if ("West".equals(model.getLabel(region))) {
                west = region;
            }
        }
        Object row = model.getChildren(west).iterator().next();
        Object hovered = row;
        SwingUtilities.invokeAndWait(() -> model.getLayout().setSelected(hovered, true));

        List<String> crumbs = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (crumbs.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Component c : holder[0].getComponents()) {
                    if (c instanceof BreadcrumbLabel) {
                        crumbs.add(((JLabel) c).getText());
                    }
                }
            });
        }
        assertEquals(List.of("West", model.getLabel(row)), crumbs);
    }
}
