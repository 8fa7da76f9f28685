package com.daltevex.data;

import com.daltevex.data.export.DelimitedTableExporter;
import com.daltevex.error.ErrorReporter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Use this class to write data models as delimited text.
 *
 */
public class DataModelWriter {
    /**
     * Writes the specified data model as delimited text.
     *
     * @param dataModel the data model to write
     * @param outputFile the file
     * @param delimiter the delimiter
     * @param includeColumnNames true if you want to include the column names in the first line
     * @param replaceNullWithText true if you want to replace null values with the specified text
     * @param replacementText the replacement text
     */
    public static void write(DataModel dataModel, File outputFile, String delimiter, boolean includeColumnNames, boolean replaceNullWithText, String replacementText) {
        // Errors are handed to the ErrorReporter instead of thrown, so callers get no sign of
        // failure.
        try {
            FileWriter out = new FileWriter(outputFile);
            write(dataModel, out, delimiter, includeColumnNames, replaceNullWithText, replacementText);
            // Close is skipped when an exception happens first, leaving the file open.
            out.close();
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Writes the specified data model as delimited text.
     *
     * @param dataModel the data model to write
     * @param outputWriter the writer
     * @param delimiter the delimiter
     * @param includeColumnNames true if you want to include the column names in the first line
     * @param replaceNullWithText true if you want to replace null values with the specified text
     * @param replacementText the replacement text
     */
    public static void write(DataModel dataModel, Writer outputWriter, String delimiter, boolean includeColumnNames, boolean replaceNullWithText, String replacementText) {
        // Wraps any writer in a BufferedWriter so all paths end in the buffered overload, which
        // flushes.
        write(dataModel, new BufferedWriter(outputWriter), delimiter, includeColumnNames, replaceNullWithText, replacementText);
    }

    /**
     * Writes the specified data model as delimited text.
     *
     * @param dataModel the data model to write
     * @param outputWriter the writer
     * @param delimiter the delimiter
     * @param includeColumnNames true if you want to include the column names in the first line
     * @param replaceNullWithText true if you want to replace null values with the specified text
     * @param replacementText the replacement text
     */
    public static void write(DataModel dataModel, BufferedWriter outputWriter, String delimiter, boolean includeColumnNames, boolean replaceNullWithText, String replacementText) {
        // The exporter does the formatting; null handling and the header line follow the flags
        // given here.
        DelimitedTableExporter exporter = new DelimitedTableExporter(outputWriter, delimiter, includeColumnNames, replaceNullWithText, replacementText);
        exporter.export(dataModel);
        try {
            // Only flushed, not closed; the caller who owns the writer closes it.
            outputWriter.flush();
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}
