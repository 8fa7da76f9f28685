package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open a text as a tag cloud (words counted) and a zip archive (one row per entry). */
class TagCloudAndZipSourceTest {

    @TempDir
    Path dir;

    @Test
    void textWordsAreCountedIgnoringCaseAndPunctuation() throws Exception {
        Path path = dir.resolve("words.txt");
        Files.write(path, "The cat, the dog.\nTHE end!\n".getBytes(StandardCharsets.UTF_8));

        TableModel table = new TextTagCloudLoader(path.toFile()).createTableModel(null);

        assertEquals(4, table.getRowCount());
        assertEquals("the", table.getValueAt(3, 0));
        assertEquals(3, table.getValueAt(3, 1));
    }

    @Test
    void zipEntriesBecomeRows() throws Exception {
        Path path = dir.resolve("files.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path.toFile()))) {
            zip.putNextEntry(new ZipEntry("docs/a.txt"));
            zip.write(new byte[10]);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("docs/b.txt"));
            zip.write(new byte[30]);
            zip.closeEntry();
        }

        TableModel table = new ZipDataSource(path.toFile()).createTableModel(null);

        assertEquals(2, table.getRowCount());
        assertArrayEquals(new String[]{"docs"}, (String[]) table.getValueAt(1, 0));
        assertEquals("b.txt", table.getValueAt(1, 1));
    }
}
