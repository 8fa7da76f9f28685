/*
 * Writes a DataModel as delimited text through a BufferedWriter: an optional line of column names,
 * an optional line of column class names, then one line per data row. export walks the model and
 * hands each piece to the small write methods, which can also be called on their own to write
 * single values, separators and line breaks. Every write method catches its own IOException and
 * passes it to ErrorReporter, so one failed write does not stop the rest, while export reports any
 * other exception and stops. The writer is neither flushed nor closed here, so the caller must do
 * that to get the buffered text out.
 */
package com.daltevex.data.export;

import com.daltevex.data.DataModel;
import com.daltevex.error.ErrorReporter;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Exports a data model as delimited text.
 *
 */
public class DelimitedTableExporter implements TableExporter {

    private final BufferedWriter writer;
    private final String separator;
    private final boolean writeColumnNames;
    private final boolean writeRowNames;
    private final String nullText;

    /**
     * Cursors set by export; blockIndex counts the lines begun and keeps counting across calls, so
     * with both header lines and 3 rows it goes from -1 to 4 after the first export.
     */
    private int row;
    private int column;
    private int blockIndex;

    /**
     * Initializes a table exporter with the given separator, column names, and value when the data model's value is
     * <code>null</code>
     *
     * @param writer the writer to write to, for example  <code>new BufferedWriter(new FileWriter(fileName))</code>.
     * @param separator the separator between values, for example space (" "), comma (','), or tab ("\t"),
     * @param writeColumnNames if <code>true</code> the column names are written.
     * @param writeRowNames if <code>true</code> a line with the column class names is written.
     * @param nullText text written instead of <code>null</code>, i.e. undefined values.
     */
    public DelimitedTableExporter(final BufferedWriter writer, final String separator,
                                  final boolean writeColumnNames, final boolean writeRowNames,
                                  final String nullText) {
        this.writer = writer;
        this.separator = separator;
        this.writeColumnNames = writeColumnNames;
        this.writeRowNames = writeRowNames;
        this.row = -1;
        this.column = -1;
        this.blockIndex = -1;
        this.nullText = nullText;
    }

    public void export(DataModel dataModel) {
        try {
            if (writeColumnNames) {
                blockIndex++;

                for (column = 0; column < dataModel.getColumnCount(); column++) {
                    writeValue(dataModel.getColumnName(column));
                    // Separators go only between fields: with 3 columns one is written after
                    // columns 0 and 1, giving a,b,c with no trailing separator.
                    if (column + 1 < dataModel.getColumnCount()) {
                        writeSeparator();
                    }
                }

                newLine();
            }

            if (writeRowNames) {
                blockIndex++;

                for (column = 0; column < dataModel.getColumnCount(); column++) {
                    writeClassName(dataModel.getColumnClass(column));
                    if (column + 1 < dataModel.getColumnCount()) {
                        writeSeparator();
                    }
                }

                newLine();
            }

            for (row = 0; row < dataModel.getRowCount(); row++) {
                blockIndex++;

                for (column = 0; column < dataModel.getColumnCount(); column++) {
                    // Undefined cells get nullText without their value being fetched; a defined
                    // cell whose value is null also gets nullText, inside writeCell.
                    if (dataModel.isDefined(row, column)) {
                        writeCell(dataModel.getValueAt(row, column),
                                dataModel.getColumnClass(column));
                    } else {
                        writeNullText();
                    }
                    if (column + 1 < dataModel.getColumnCount()) {
                        writeSeparator();
                    }
                }

                newLine();
            }
        } catch (Exception e) {
            // A runtime failure from the model, such as a bad index, ends the export here; lines
            // already written stay in the writer.
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Writes value.toString(), or nothing for null, so a null column name leaves an empty field
     * rather than nullText.
     */
    public void writeValue(Object value) {
        try {
            if (value != null) {
                writer.write(value.toString());
            }
        } catch (IOException exception) {
            ErrorReporter.getInstance().report(exception);
        }
    }

    public void writeClassName(Class clazz) {
        String name;
        if (clazz == null) {
            name = Object.class.getName();
        } else {
            name = clazz.getName();
        }
        // Only the java.lang. prefix is dropped: java.lang.Integer becomes Integer, a null class
        // becomes Object, and java.util.Date stays in full.
        if (name.startsWith("java.lang.")) {
            name = name.substring("java.lang.".length());
        }

        try {
            writer.write(name);
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    public void writeCell(Object value, Class type) {
        if (value == null) {
            writeNullText();
        } else {
            try {
                writer.write(value.toString());
            } catch (IOException e) {
                ErrorReporter.getInstance().report(e);
            }
        }
    }

    public void writeNullText() {
        try {
            writer.write(nullText);
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * BufferedWriter.newLine uses the platform line separator rather than a fixed character.
     */
    public void newLine() {
        try {
            writer.newLine();
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    public void writeSeparator() {
        try {
            writer.write(separator);
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

}
