package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument;
import org.odftoolkit.odfdom.doc.table.OdfTable;

/** Open an ODS file: the first row of the sheet names the columns. */
class OdfSpreadsheetSourceTest {

    @TempDir
    Path dir;

    @Test
    void sheetWithHeaderRowBecomesTable() throws Exception {
        Path path = dir.resolve("sales.ods");
        OdfSpreadsheetDocument document = OdfSpreadsheetDocument.newSpreadsheetDocument();
        OdfTable sheet = document.getTableList().get(0);
        sheet.getCellByPosition(0, 0).setStringValue("Name");
        sheet.getCellByPosition(1, 0).setStringValue("Sales");
        sheet.getCellByPosition(0, 1).setStringValue("A");
        sheet.getCellByPosition(1, 1).setDoubleValue(30.5);
        sheet.getCellByPosition(0, 2).setStringValue("B");
        sheet.getCellByPosition(1, 2).setDoubleValue(10.0);
        document.save(path.toFile());

        TableModel table = new OdfSpreadsheetSource(path.toFile()).createTableModel(null);

        assertEquals("Sales", table.getColumnName(1));
        assertEquals("B", table.getValueAt(1, 0));
        assertEquals(10.0, table.getValueAt(1, 1));
    }
}
