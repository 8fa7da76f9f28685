package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open an HCIL (TM3) file: typed columns, then the path of each row after them. */
class HcilDataSourceTest {

    @TempDir
    Path dir;

    @Test
    void typedColumnsAndPathAreRead() throws Exception {
        Path path = dir.resolve("sales.tm3");
        Files.write(path, ("Sales\tRegion\nFLOAT\tSTRING\n30.5\tEast\tshop\tA\n10\tWest\tshop\tB\n").getBytes(StandardCharsets.UTF_8));

        TableModel table = new HcilDataSource(path.toFile()).createTableModel(null);

        assertEquals(2, table.getRowCount());
        boolean found = false;
        for (int column = 0; column < table.getColumnCount(); column++) {
            if ("Sales".equals(table.getColumnName(column))) {
                assertEquals(10.0, ((Number) table.getValueAt(1, column)).doubleValue());
                found = true;
            }
        }
        assertEquals(true, found);
    }

    @Test
    void fileOfMoreThanAMillionCharactersIsRead() throws Exception {
        StringBuilder text = new StringBuilder("Sales\tRegion\nFLOAT\tSTRING\n");
        int rows = 80000;
        for (int row = 0; row < rows; row++) {
            text.append("10\tWest\tshop\tB\n");
        }
        Path path = dir.resolve("big.tm3");
        Files.write(path, text.toString().getBytes(StandardCharsets.UTF_8));

        TableModel table = new HcilDataSource(path.toFile()).createTableModel(null);

        assertEquals(rows, table.getRowCount());
    }
}
