package com.daltevex.data.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.FileOutputStream;
import java.nio.file.Path;

import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Open an Excel file: the first row of the sheet names the columns, numbers stay numbers. */
class ExcelDataSourceTest {

    @TempDir
    Path dir;

    @Test
    void sheetWithHeaderRowBecomesTypedTable() throws Exception {
        Path path = dir.resolve("sales.xls");
        HSSFWorkbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("Sales");
        Row header = sheet.createRow(0);
        header.createCell(0).setCellValue("Name");
        header.createCell(1).setCellValue("Sales");
        Row first = sheet.createRow(1);
        first.createCell(0).setCellValue("A");
        first.createCell(1).setCellValue(30.5);
        Row second = sheet.createRow(2);
        second.createCell(0).setCellValue("B");
        second.createCell(1).setCellValue(10);
        try (FileOutputStream out = new FileOutputStream(path.toFile())) {
            workbook.write(out);
        }

        TableModel table = new ExcelDataSource(path.toFile()).createTableModel(null);

        assertEquals(2, table.getRowCount());
        assertEquals("Sales", table.getColumnName(1));
        assertEquals(Double.class, table.getColumnClass(1));
        assertEquals("B", table.getValueAt(1, 0));
        assertEquals(10.0, table.getValueAt(1, 1));
    }

    @Test
    void blankRowBetweenDataRowsReadsAsEmptyCells() throws Exception {
        Path path = dir.resolve("gap.xls");
        HSSFWorkbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet("Sales");
        sheet.createRow(0).createCell(0).setCellValue("Name");
        sheet.createRow(1).createCell(0).setCellValue("A");
        // row 2 left blank
        sheet.createRow(3).createCell(0).setCellValue("B");
        try (FileOutputStream out = new FileOutputStream(path.toFile())) {
            workbook.write(out);
        }

        TableModel table = new ExcelDataSource(path.toFile()).createTableModel(null);

        assertEquals(3, table.getRowCount());
        assertNull(table.getValueAt(1, 0));
        assertEquals("B", table.getValueAt(2, 0));
    }
}
