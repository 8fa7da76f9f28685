package com.daltevex.r.m.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.data.type.series.Series;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A series column read from a file is drawn in its table cell as a line chart. */
class SeriesCellRendererTest {

    @TempDir
    Path dir;

    @Test
    void drawsTheSeriesOfACellWithItsPeakAtTheTop() throws Exception {
        Path path = dir.resolve("prices.txt");
        Files.write(path, "Name\tHistory\nString\tDoubleSeries\nA\t1;3;2\n".getBytes(StandardCharsets.ISO_8859_1));
        TableModel model = new TabDelimitedLoader(path.toFile()).createTableModel(null);
        Object value = model.getValueAt(0, 1);
        assertInstanceOf(Series.class, value);

        JTable table = new JTable(model);
        Component cell = new SeriesCellRenderer().getTableCellRendererComponent(table, value, false, false, 0, 1);
        cell.setSize(90, 21);
        BufferedImage image = new BufferedImage(90, 21, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        cell.paint(g);
        g.dispose();

        int line = Color.darkGray.getRGB() & 0xFFFFFF;
        int topRowFirstLine = -1;
        for (int x = 0; x < 90 && topRowFirstLine < 0; x++) {
            if ((image.getRGB(x, 0) & 0xFFFFFF) == line) {
                topRowFirstLine = x;
            }
        }
        // three values over 90 pixels: the second one, the maximum, stands at x = 30, y = 0
        assertEquals(30, topRowFirstLine);
        assertEquals(line, image.getRGB(60, 10) & 0xFFFFFF);
    }
}
