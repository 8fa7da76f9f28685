package com.jidesoft.hssf;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.ValueStringAdjustProvider;
import com.jidesoft.swing.StringConverter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Exports the content of a TableScrollPane as separated values (CSV).
 */
@Deprecated
public class CsvTableScrollPaneUtils {
    /**
     * Exports the TableScrollPane to a CSV file, including the header rows.
     *
     * @param tableScrollPane the tableScrollPane
     * @param fileName        the file name
     * @throws IOException if the file cannot be opened or closed
     */
    public static boolean export(TableScrollPane tableScrollPane, String fileName) throws IOException {
        // Headers are included by default.
        return export(tableScrollPane, fileName, true);
    }

    /**
     * Exports the TableScrollPane to a CSV file.
     *
     * @param tableScrollPane the tableScrollPane
     * @param fileName        the file name
     * @param expandAll       true to export the header rows before the data rows.
     * @throws IOException if the file cannot be opened or closed
     */
    public static boolean export(TableScrollPane tableScrollPane, String fileName, boolean expandAll) throws IOException {
        return export(tableScrollPane, fileName, expandAll, null);
    }

    /**
     * Exports the TableScrollPane to a CSV file.
     *
     * @param tableScrollPane the tableScrollPane
     * @param fileName        the file name
     * @param expandAll       true to export the header rows before the data rows.
     * @param converter       <code>CellValueConverter</code> the value converter. If set, this converter will be used to convert value returns from {@link TableModel#getValueAt(int, int)}. If not set which is null, the value returns from {@link TableModel#getValueAt(int, int)} will be used.
     * @throws IOException if the file cannot be opened or closed
     */
    public static boolean export(TableScrollPane tableScrollPane, String fileName, boolean expandAll, HssfTableUtils.CellValueConverter converter) throws IOException {
        return export(tableScrollPane, fileName, expandAll, converter, null);
    }

    /**
     * Exports the TableScrollPane to a CSV file.
     *
     * @param tableScrollPane the tableScrollPane
     * @param fileName        the file name
     * @param expandAll       true to export the header rows before the data rows.
     * @param converter       <code>CellValueConverter</code> the value converter. If set, this converter will be used to convert value returns from {@link TableModel#getValueAt(int, int)}. If not set which is null, the value returns from {@link TableModel#getValueAt(int, int)} will be used.
     * @param stringConverter <code>StringConverter</code> the string converter. If set, this converter will be used to convert string header names. If not set which is null, the header names will be used.
     * @throws IOException if the file cannot be opened or closed
     */
    public static boolean export(TableScrollPane tableScrollPane, String fileName, boolean expandAll, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        // Offsets 0 and 0 with counts -1 and -1 export the whole pane.
        return export(tableScrollPane, 0, 0, -1, -1, fileName, expandAll, converter, stringConverter);
    }

    /**
     * Exports a range of the TableScrollPane to a CSV file, using a comma as separator.
     *
     * @param tableScrollPane  the tableScrollPane
     * @param firstRow         the index of the first row. The array starts with 0.
     * @param firstColumn      the index of the first column. The array starts with 0.
     * @param numberOfRows     the number of rows to export, -1 for all rows
     * @param numberOfColumns  the number of columns to export, -1 for all columns
     * @param fileName         the fileName of the exported file
     * @param expanded         true to export the header rows before the data rows.
     * @param converter        <code>HssfTableUtils.CellValueConverter</code> the value converter. If set, this converter will be used to convert value returns from {@link javax.swing.table.TableModel#getValueAt(int, int)}. If not set which is null, the value returns from {@link TableModel#getValueAt(int, int)} will be used.
     * @param stringConverter  <code>StringConverter</code> the string converter. If set, this converter will be used to convert string header names. If not set which is null, the original header names will be used.
     * @throws IOException if the file cannot be opened or closed
     */
    public static boolean export(TableScrollPane tableScrollPane, int firstRow, int firstColumn, int numberOfRows, int numberOfColumns, String fileName, boolean expanded, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        // The comma is the default separator. Use the overload with a char to choose another one.
        return export(tableScrollPane, firstRow, firstColumn, numberOfRows, numberOfColumns, fileName, expanded, converter, stringConverter, ',');
    }

    public static boolean export(TableScrollPane tableScrollPane, int firstRow, int firstColumn, int numberOfRows, int numberOfColumns, String fileName, boolean expanded, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter, char separator) throws IOException {
        // The file is created or truncated before any content is built.
        FileOutputStream outputStream = new FileOutputStream(fileName);
        try {
            writeTable(tableScrollPane, outputStream, firstRow, firstColumn, numberOfRows, numberOfColumns, expanded, converter, stringConverter, separator);
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        // The stream is closed only after writeTable has returned normally.
        outputStream.close();
        return true;
    }

    private static void writeTable(TableScrollPane tableScrollPane, OutputStream outputStream, int firstRow, int firstColumn, int numberOfRows, int numberOfColumns, boolean expanded, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter, char separator) {
        int r,c;

        // The whole CSV is built in memory and written with one call, so nothing reaches the
        // stream until every row has been formatted.
        StringBuffer csv = new StringBuffer();

        TableModel model = tableScrollPane.getModel();
        // -1 means "to the end". It is resolved here against the whole pane, so together with a
        // non-zero firstColumn it asks for more columns than exist. The bounds checks below cut
        // those off.
        if (numberOfColumns == -1) {
            numberOfColumns = tableScrollPane.getColumnCount();
        }

        if (numberOfRows == -1) {
            numberOfRows = tableScrollPane.getRowCount();
        }

        // Header lines, if any, always come before the data lines in the same buffer.
        if (expanded) {
            // write header first
            int maxHeaderRowCount = getMaxHeaderRowCount(tableScrollPane);
            for (r = 0; r < maxHeaderRowCount; r++) {
                for (c = 0; c < numberOfColumns; c++) {
                    // Columns past the end of the scroll pane write no cell at all, so with an
                    // oversized numberOfColumns a header line simply ends early and no empty
                    // fields are padded in.
                    if (firstColumn + c < tableScrollPane.getColumnCount()) {
                        JTable table = tableScrollPane.getTableAtColumn(firstColumn + c).getTable();
                        if (table != null) {
                            // A table without a nested header counts as one header row.
                            int headerRowCount = 1;
                            NestedTableHeader nestedTableHeader = null;
                            if (table.getTableHeader() instanceof NestedTableHeader) {
                                nestedTableHeader = (NestedTableHeader) table.getTableHeader();
                                headerRowCount = nestedTableHeader.getRowCount();
                            }
                            // The last header row of each column always carries the column name,
                            // so flat headers line up with the bottom row of nested headers. Rows
                            // past this column's own header depth are written empty, and rows
                            // above the last one come from the nested header. nestedTableHeader is
                            // non-null whenever that branch is reached: with a plain header
                            // headerRowCount is 1, so r is either 0 (the name) or at least 1
                            // (empty). Example: with a depth of 3 and a column whose header has 2
                            // rows, r=0 gives the nested value, r=1 the column name, and r=2 "".
                            String headerColumnName = r != headerRowCount - 1 ? r >= headerRowCount ? "" : "" + nestedTableHeader.getHeaderValueAt(r, firstColumn + c) : tableScrollPane.getColumnName(firstColumn + c);
                            // The string converter applies to header text only, never to data
                            // cells.
                            headerColumnName = null == stringConverter ? headerColumnName : stringConverter.convert(headerColumnName);
                            CsvTableUtils.addCellValue(csv, headerColumnName, separator);
                        }
                    }
                }
                // A line break ends every header row, even one where no cell was written.
                CsvTableUtils.addLineBreak(csv);
            }
        }

        for (r = 0; r < numberOfRows; r++) {
            // stop once the table has no more rows
            if (firstRow + r >= tableScrollPane.getRowCount()) {
                break;
            }
            for (c = 0; c < numberOfColumns; c++) {
                int columnModelIndex;
                // -1 marks a requested column beyond the pane. The -1 check below then skips it
                // without writing a separator, which keeps the header and data lines the same
                // width.
                if (firstColumn + c >= tableScrollPane.getColumnCount()) {
                    columnModelIndex = -1;
                } else {
                    columnModelIndex = tableScrollPane.convertColumnIndexToModel(firstColumn + c);
                }

                if (columnModelIndex != -1) {
                    JTable table = tableScrollPane.getTableAtColumn(firstColumn + c).getTable();
                    if (table != null) {
                        Object value;
                        // Tables that adjust their own cell strings are asked by view row and
                        // column and handle the converter themselves. Every other table reads the
                        // model through the converted column index.
                        if (table instanceof ValueStringAdjustProvider && ((ValueStringAdjustProvider) table).needAdjustCellValueString(firstRow + r, firstColumn + c)) {
                            value = ((ValueStringAdjustProvider) table).getValueAtInString(firstRow + r, firstColumn + c, converter);
                        } else {
                            value = model.getValueAt(firstRow + r, columnModelIndex);
                            if (converter != null) {
                                value = converter.convert(table, value, r, firstColumn + c);
                            }
                        }
                        // Null cells become empty fields, never the text "null".
                        value = null == value ? "" : value.toString();
                        CsvTableUtils.addCellValue(csv, value.toString(), separator);
                    }
                }
            }
            // A line break ends every data row, even one where every column was skipped.
            CsvTableUtils.addLineBreak(csv);
        }

        try {
            // The text is encoded with the platform default charset. A write failure is passed on
            // to the export methods, which report it as an IOException.
            outputStream.write(csv.toString().getBytes());
            outputStream.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Exports the TableScrollPane as CSV to a stream, including the header rows.
     *
     * @param tableScrollPane the tableScrollPane
     * @param stream          the stream to write the CSV to
     */
    public static boolean export(TableScrollPane tableScrollPane, OutputStream stream) throws IOException {
        // Headers are included by default.
        return export(tableScrollPane, stream, true);
    }

    /**
     * Exports the TableScrollPane as CSV to a stream.
     *
     * @param tableScrollPane the tableScrollPane
     * @param outputStream    the stream to write the CSV to
     * @param expandAll       true to export the header rows before the data rows.
     */
    public static boolean export(TableScrollPane tableScrollPane, OutputStream outputStream, boolean expandAll) throws IOException {
        return export(tableScrollPane, outputStream, expandAll, null);
    }

    /**
     * Exports the TableScrollPane as CSV to a stream.
     *
     * @param tableScrollPane the tableScrollPane
     * @param outputStream    the stream to write the CSV to
     * @param expandAll       true to export the header rows before the data rows.
     * @param converter       <code>CellValueConverter</code> the value converter. If set, this converter will be used to convert value returns from {@link TableModel#getValueAt(int, int)}. If not set which is null, the value returns from {@link TableModel#getValueAt(int, int)} will be used.
     */

    public static boolean export(TableScrollPane tableScrollPane, OutputStream outputStream, boolean expandAll, HssfTableUtils.CellValueConverter converter) throws IOException {
        return export(tableScrollPane, outputStream, expandAll, converter, null);
    }

    /**
     * Exports the TableScrollPane as CSV to a stream.
     *
     * @param tableScrollPane the tableScrollPane
     * @param outputStream    the stream to write the CSV to
     * @param expandAll       true to export the header rows before the data rows.
     * @param converter       <code>CellValueConverter</code> the value converter. If set, this converter will be used to convert value returns from {@link TableModel#getValueAt(int, int)}. If not set which is null, the value returns from {@link TableModel#getValueAt(int, int)} will be used.
     * @param stringConverter <code>StringConverter</code> the string converter. If set, this converter will be used to convert string header names. If not set which is null, the header names will be used.
     */
    public static boolean export(TableScrollPane tableScrollPane, OutputStream outputStream, boolean expandAll, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        // Offsets 0 and 0 with counts -1 and -1 export the whole pane.
        return export(tableScrollPane, outputStream, 0, 0, -1, -1, expandAll, converter, stringConverter);
    }

    /**
     * Exports a range of the {@link com.jidesoft.grid.TableScrollPane} as CSV to a stream, using a comma as separator.
     *
     * @param tableScrollPane  the tableScrollPane
     * @param outputStream     the stream to write the CSV to
     * @param firstRow         the index of the first row. The array starts with 0.
     * @param firstColumn      the index of the first column. The array starts with 0.
     * @param numberOfRows     the number of rows to export, -1 for all rows
     * @param numberOfColumns  the number of columns to export, -1 for all columns
     * @param expandedTree     true to export the header rows before the data rows.
     * @param converter        <code>CellValueConverter</code> the value converter. If set, this converter will be used to convert value returns from {@link TableModel#getValueAt(int, int)}. If not set which is null, the value returns from {@link TableModel#getValueAt(int, int)} will be used.
     * @param stringConverter  <code>StringConverter</code> the string converter. If set, this converter will be used to convert string header names. If not set which is null, the header names will be used.
     */
    public static boolean export(TableScrollPane tableScrollPane, OutputStream outputStream, int firstRow, int firstColumn, int numberOfRows, int numberOfColumns, boolean expandedTree, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter) throws IOException {
        // The comma is the default separator. Use the overload with a char to choose another one.
        return export(tableScrollPane, outputStream, firstRow, firstColumn, numberOfRows, numberOfColumns, expandedTree, converter, stringConverter, ',');
    }

    /**
     * The caller owns outputStream. It is flushed but not closed here.
     */
    public static boolean export(TableScrollPane tableScrollPane, OutputStream outputStream, int firstRow, int firstColumn, int numberOfRows, int numberOfColumns, boolean expandedTree, HssfTableUtils.CellValueConverter converter, StringConverter stringConverter, char separator) throws IOException {
        try {
            writeTable(tableScrollPane, outputStream, firstRow, firstColumn, numberOfRows, numberOfColumns, expandedTree, converter, stringConverter, separator);
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        return true;
    }

    /**
     * Returns the deepest nested header among the row header, main and row footer tables, and
     * never less than 1. Every exported column is padded to this many header rows so the data rows
     * start on the same line. When the guard token is null, all three checks are skipped and the
     * result stays 1.
     */
    private static int getMaxHeaderRowCount(TableScrollPane tableScrollPane) {
        String guardToken = HssfUtils.getGuardToken();
        int headerRowCount = 1;
        if (guardToken != null) {
            if (null != tableScrollPane.getRowHeaderTable()) {
                if (tableScrollPane.getRowHeaderTable().getTableHeader() instanceof NestedTableHeader) {
                    int nestedTableHeaderRowCount = ((NestedTableHeader) tableScrollPane.getRowHeaderTable().getTableHeader()).getRowCount();
                    if (nestedTableHeaderRowCount >= headerRowCount) {
                        headerRowCount = nestedTableHeaderRowCount;
                    }
                }
            }
        }

        if (guardToken != null) {
            if (null != tableScrollPane.getMainTable()) {
                if (tableScrollPane.getMainTable().getTableHeader() instanceof NestedTableHeader) {
                    int nestedTableHeaderRowCount = ((NestedTableHeader) tableScrollPane.getMainTable().getTableHeader()).getRowCount();
                    if (nestedTableHeaderRowCount >= headerRowCount) {
                        headerRowCount = nestedTableHeaderRowCount;
                    }
                }
            }
        }


        if (guardToken != null) {
            if (null != tableScrollPane.getRowFooterTable()) {
                if (tableScrollPane.getRowFooterTable().getTableHeader() instanceof NestedTableHeader) {
                    int nestedTableHeaderRowCount = ((NestedTableHeader) tableScrollPane.getRowFooterTable().getTableHeader()).getRowCount();
                    if (nestedTableHeaderRowCount >= headerRowCount) {
                        headerRowCount = nestedTableHeaderRowCount;
                    }
                }
            }
        }
        return headerRowCount;
    }
}
