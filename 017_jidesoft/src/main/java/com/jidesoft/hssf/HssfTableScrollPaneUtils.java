package com.jidesoft.hssf;

import com.jidesoft.grid.TableScrollPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class HssfTableScrollPaneUtils extends HssfTableUtils {
    public static boolean export(TableScrollPane pane, String filename, String sheetName, boolean append) throws IOException {
        return export(pane, filename, sheetName, append, null);
    }

    /**
     * Export the table to Excel file.
     *
     * @param pane          the TableScrollPane which contains a JTable
     * @param filename      the Excel file to be exported to
     * @param sheetName     the sheet name in the Excel file
     * @param append        if the file already exists, if we will append to it or not
     * @param cellConverter the converter for the values of each cell.
     * @throws IOException when the file could not be written or could not be found
     * @return true for successful, false otherwise
     */
    public static boolean export(TableScrollPane pane, String filename, String sheetName, boolean append, CellValueConverter cellConverter) throws IOException {
        if (!isHssfInstalled()) {
            return false;
        }

        // This checks the file, not the sheet. With no file there is nothing to read, so append is
        // turned off.
        boolean sheetExists = new File(filename).exists();
        if (!sheetExists) {
            append = false;
        }

        HSSFWorkbook wb;
        if (append) {
            // The existing workbook is read before the same file is reopened for writing below.
            // writeSheet reuses a sheet that already has this name.
            wb = new HSSFWorkbook(new POIFSFileSystem(new FileInputStream(filename)));
        }
        else {
            wb = new HSSFWorkbook();
        }
        writeSheet(wb, sheetName, pane, cellConverter);
        FileOutputStream out = new FileOutputStream(filename);
        wb.write(out);
        out.close();
        return true;
    }

    public static boolean export(TableScrollPane pane, OutputStream outputStream, String sheetName) throws IOException {
        return export(pane, outputStream, sheetName, null);
    }

    /**
     * Export the table to an output stream.
     *
     * @param pane          the TableScrollPane which contains a JTable
     * @param outputStream  the output stream of an Excel file
     * @param sheetName     the sheet name in the Excel file
     * @param cellConverter the converter for the values of each cell.
     * @throws IOException when the stream could not be written
     * @return true for successful, false otherwise
     */
    public static boolean export(TableScrollPane pane, OutputStream outputStream, String sheetName, CellValueConverter cellConverter) throws IOException {
        if (!isHssfInstalled()) {
            return false;
        }

        HSSFWorkbook wb = new HSSFWorkbook();
        writeSheet(wb, sheetName, pane, cellConverter);
        wb.write(outputStream);
        // This also closes the caller's stream.
        outputStream.close();
        return true;
    }

    private static void writeSheet(HSSFWorkbook wb, String sheetName, TableScrollPane pane, CellValueConverter converter) {
        // The top band starts at row 0, left to right: row header, main table, row footer. The
        // footer band starts at the main table's row count, again from column 0. For example, a
        // 2-column row header and a 5-column main table of 30 rows put the main table at column 2,
        // the row footer at column 7 and the footers at row 30.
        int rowNumber = 0;
        int columnNumber = 0;
        int frozenColumnNumber = 0;
        HSSFSheet sheet;
        if (wb.getSheet(sheetName) != null) {
            sheet = wb.getSheet(sheetName);
        }
        else {
            sheet = wb.createSheet(sheetName);
        }
        JTable rowHeaderTable = pane.getRowHeaderTable();
        if (rowHeaderTable != null && rowHeaderTable.getColumnCount() > 0) {
            exportToSheet(rowHeaderTable, wb, sheet, rowNumber, columnNumber, true, converter);
            columnNumber += rowHeaderTable.getColumnCount();
            frozenColumnNumber = columnNumber;
        }
        JTable mainTable = pane.getMainTable();
        if (mainTable != null && mainTable.getColumnCount() != 0) {
            exportToSheet(mainTable, wb, sheet, rowNumber, columnNumber, true, converter);
            columnNumber += mainTable.getColumnCount();
            rowNumber += mainTable.getRowCount();
        }
        JTable rowFooterTable = pane.getRowFooterTable();
        if (rowFooterTable != null && rowFooterTable.getColumnCount() > 0) {
            // This uses row 0, not rowNumber, because rowNumber already holds the main table's row
            // count.
            exportToSheet(rowFooterTable, wb, sheet, 0, columnNumber, true, converter);
        }
        // column footer tables go below the main tables, starting again from the first column
        columnNumber = 0;
        JTable rowHeaderFooterTable = pane.getRowHeaderColumnFooterTable();
        if (rowHeaderFooterTable != null && rowHeaderFooterTable.getColumnCount() > 0) {
            exportToSheet(rowHeaderFooterTable, wb, sheet, rowNumber, columnNumber, false, converter);
            columnNumber += rowHeaderFooterTable.getColumnCount();
        }
        JTable columnFooterTable = pane.getColumnFooterTable();
        if (columnFooterTable != null && columnFooterTable.getColumnCount() > 0) {
            exportToSheet(columnFooterTable, wb, sheet, rowNumber, columnNumber, false, converter);
            columnNumber += columnFooterTable.getColumnCount();
        }
        JTable rowFooterColumnFooterTable = pane.getRowFooterColumnFooterTable();
        if (rowFooterColumnFooterTable != null && rowFooterColumnFooterTable.getColumnCount() > 0) {
            exportToSheet(rowFooterColumnFooterTable, wb, sheet, rowNumber, columnNumber, false, converter);
        }

        // This freezes the row header columns and the first row; with no row header, only the row
        // is frozen.
        sheet.createFreezePane(frozenColumnNumber, 1);
    }
}
