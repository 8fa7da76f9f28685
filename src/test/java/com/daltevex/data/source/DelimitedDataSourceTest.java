package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open CSV/TSV: a delimited file with a header and a type row becomes a typed table. */
class DelimitedDataSourceTest {

    @TempDir
    Path dir;

    @Test
    void tabDelimitedFileWithTypeRow() throws IOException {
        File file = write("data.txt", "Name\tGroup\tSize\nString\tString\tDouble\nA\tX\t3\nB\tX\t\nC\tY\t1.5\n");
        TableModel table = new TabDelimitedLoader(file).createTableModel(null);

        assertEquals(3, table.getColumnCount());
        assertEquals(3, table.getRowCount());
        assertEquals("Size", table.getColumnName(2));
        assertEquals(Double.class, table.getColumnClass(2));
        assertEquals(1.5, table.getValueAt(2, 2));
        // An empty field stays an empty cell, the columns after it keep their place.
        assertNull(table.getValueAt(1, 2));
    }

    @Test
    void commaDelimitedFileQuotesAndSemicolons() throws IOException {
        File file = write("data.csv", "Name,Size\nString,Integer\n\"Smith, J\";4\nLee,7\n");
        TableModel table = new CommaDelimitedDataSource(file).createTableModel(null);

        assertEquals(2, table.getRowCount());
        assertEquals("Smith, J", table.getValueAt(0, 0));
        assertEquals(7, table.getValueAt(1, 1));
    }

    @Test
    void tabDelimitedFileWithoutTypeRowKeepsItsOnlyDataRow() throws IOException {
        File file = write("one.txt", "Name\tSize\nA\t3\n");
        TableModel table = new TabDelimitedLoader(file).createTableModel(null);

        assertEquals(1, table.getRowCount());
        assertEquals("A", table.getValueAt(0, 0));
    }

    @Test
    void rowWithoutPathCellsKeepsItsOwnPathAndName() throws IOException {
        // The empty column name ends the value columns; the cells after it are the path, then the name.
        File file = write("tree.txt", "Size\t\tGroup\tName\n5\n3\t\tX\tY\n");
        TableModel table = new TabDelimitedLoader(file).createTableModel(null);

        assertEquals("Name", table.getColumnName(1));
        assertNull(table.getValueAt(0, 1));
        assertEquals("Y", table.getValueAt(1, 1));
    }

    private File write(String name, String text) throws IOException {
        Path path = dir.resolve(name);
        Files.write(path, text.getBytes(StandardCharsets.ISO_8859_1));
        return path.toFile();
    }
}
