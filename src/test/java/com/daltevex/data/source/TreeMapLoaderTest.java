package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.data.table.TableModels;
import com.daltevex.data.type.HtmlString;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Load a saved treemap file (zip of the serialized table and the settings XML) through DataSourceFactory. */
class TreeMapLoaderTest {

    @TempDir
    Path dir;

    @Test
    void savedTreeMapFileGivesBackItsTableAndSettings() throws Exception {
        DefaultTableModel saved = new DefaultTableModel(new Object[][]{{"apples", 3.0}, {"pears", 5.0}}, new Object[]{"Fruit", "Weight"});
        Path path = dir.resolve("fruit.tm");
        // the layout SaveAction writes: datasource.ser, then treemap.xml
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path.toFile()))) {
            zip.putNextEntry(new ZipEntry("datasource.ser"));
            ObjectOutputStream out = new ObjectOutputStream(zip);
            out.writeObject(TableModels.asExternalizable(saved));
            out.flush();
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("treemap.xml"));
            zip.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TreeMap version=\"1.0.0.0\" user=\"test\"/>\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }

        DataSource source = DataSourceFactory.createDataSource(path.toFile(), "TreeMap");
        TableModel table = source.createTableModel(null);

        assertEquals(2, table.getRowCount());
        assertEquals("Weight", table.getColumnName(1));
        assertEquals("pears", table.getValueAt(1, 0));
        assertEquals(5.0, ((Number) table.getValueAt(1, 1)).doubleValue());
        assertEquals("test", source.getDocument().getRootElement().getAttributeValue("user"));
    }

    @Test
    void savedHtmlCellIsReadBack() throws Exception {
        DefaultTableModel saved = new DefaultTableModel(new Object[][]{{new HtmlString("<b>apples</b>")}}, new Object[]{"Label"});
        Path path = dir.resolve("labels.tm");
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(path.toFile())))) {
            out.writeObject(TableModels.asExternalizable(saved));
        }

        TableModel table = DataSourceFactory.createDataSource(path.toFile(), "TreeMap").createTableModel(null);

        assertEquals("<b>apples</b>", table.getValueAt(0, 0).toString());
    }
}
