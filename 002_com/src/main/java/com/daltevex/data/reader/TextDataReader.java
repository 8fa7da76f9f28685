/*
 * Reads delimited text line by line into typed column values. The constructor skips to the first
 * line, reads optional header rows, reads or detects a row of parser names, fixes the column count
 * and creates one Parser and value class per column. The caller then alternates nextRow with
 * hasMoreValues and readValue, and lines consumed during construction are replayed by nextRow
 * before the underlying reader is read again. getValue returns column headers, not cell values,
 * and image cells are loaded through the optional StreamOpener. I/O failures are reported to
 * ErrorReporter rather than thrown.
 */
package com.daltevex.data.reader;

import com.daltevex.data.convert.DefaultParserLookup;
import com.daltevex.data.convert.Parser;
import com.daltevex.data.convert.ParserLookup;
import com.daltevex.data.text.StringRow;
import com.daltevex.error.ErrorReporter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.Reader;

import javax.imageio.ImageIO;

import org.apache.commons.lang.text.StrTokenizer;

public class TextDataReader implements DataReader {

    /**
     * Header object per column: a String, a StringRow when there are several header rows, or
     * "Column n" when there is no header.
     */
    private Object[] values;
    private Class[] columnClasses;
    /**
     * Parser per column; null where no type name was available or the parser could not be created.
     */
    private Parser[] columnTypes;
    private final int NONE = -1;
    private int columnCount;
    private int rowIndex, columnIndex;
    private final LineNumberReader reader;
    /**
     * currentRow is the line being read; pendingRow and nextRowTokens hold lines the constructor
     * already consumed, and nextRow hands them out first.
     */
    private StrTokenizer currentRow, pendingRow, nextRowTokens;
    private final ParserConfig config;
    private String currentText;
    private final int startLine;
    private final int endLine;
    /**
     * True when a type row was given or detected; hasFirstRow returns it.
     */
    private boolean firstLineData;
    private StreamOpener streamOpener; // for external references (images)
    /**
     * Limits conversion error reports to the first failure over the whole reader.
     */
    private boolean errorReported = false;

    /**
     * Reads from the start of the input to its end, with one header row and the default parser
     * lookup.
     */
    public TextDataReader(final Reader reader,
                          final ParserConfig config,
                          final boolean hasHeader,
                          final boolean hasTypeRow,
                          final String defaultType) {

        this(reader, config, hasHeader, hasTypeRow, defaultType, 0, Integer.MAX_VALUE);
    }

    /**
     * Limits reading to the lines from firstLine to lastLine as counted by LineNumberReader, with
     * one header row and the default parser lookup.
     */
    public TextDataReader(final Reader reader,
                          final ParserConfig config,
                          final boolean hasHeader,
                          final boolean hasTypeRow,
                          final String defaultType,
                          int firstLine,
                          int lastLine) {

        this(reader, config, hasHeader, hasTypeRow, defaultType, firstLine, lastLine, 1, new DefaultParserLookup());
    }

    /**
     * With several header rows, each column's header combines one token from every row into a
     * StringRow; parserLookup turns type names into Parsers.
     */
    public TextDataReader(final Reader reader,
                          final ParserConfig config,
                          final boolean hasHeader,
                          boolean hasTypeRow,
                          final String defaultType,
                          int firstLine,
                          int lastLine,
                          int headerRowCount,
                          ParserLookup parserLookup) {
        this.config = config;
        this.startLine = firstLine;
        this.endLine = lastLine;
        this.reader = new LineNumberReader(reader);
        try {
            // Discards lines until the count reaches firstLine, so firstLine 2 discards two lines;
            // it stops early at the end of input.
            while (getLineNumber() < firstLine) {
                if (this.reader.readLine() == null) {
                    break;
                }
            }

            final StrTokenizer[] headerTokens = new StrTokenizer[headerRowCount];
            StrTokenizer typeTokens = null;
            String headerLine = null;

            if (hasHeader) {
                // Each header row gets its own tokenizer; only the first raw line is kept in
                // headerLine for the column recount below.
                for (int i = 0; i < headerRowCount; i++) {
                    if (headerLine == null) {
                        headerLine = this.reader.readLine();
                        headerTokens[i] = config.createTokens(headerLine);
                    } else
                        headerTokens[i] = config.createTokens(this.reader.readLine());
                }
            }

            if (!hasTypeRow) { // the first line is a type row if every value names a parser
                final String firstRow = this.reader.readLine();
                // The check exhausts tt, so a fresh tokenizer is made for whichever role the line
                // takes.
                final StrTokenizer tt = config.createTokens(firstRow);
                boolean allParsableByDefault = true;
                while (tt.hasNext() && allParsableByDefault) {
                    String sv = tt.nextToken();
                    // A null token from an empty field does not disqualify the line; any token the
                    // lookup cannot turn into a parser makes the line data.
                    if (sv != null && parserLookup.tryCreate(sv) == null) {
                        allParsableByDefault = false;
                    }
                }

                // A detected type row must also have as many tokens as the first header row; under
                // header "a\tb", a two-name line of known parsers becomes the type row, while a
                // one-name line is kept as data.
                if ((!hasHeader || headerTokens[0].size() == tt.size()) && allParsableByDefault) {
                    hasTypeRow = true;
                    typeTokens = config.createTokens(firstRow);
                } else {
                    nextRowTokens = config.createTokens(firstRow); // first line is data, remember for later
                }
            } else {
                typeTokens = config.createTokens(this.reader.readLine());
            }

            // hasTypeRow may have been switched on by detection, so firstLineData covers both the
            // given and the detected case.
            firstLineData = hasTypeRow;
            pendingRow = null;

            // calculate column count
            if (hasHeader && hasTypeRow) {
                for (int i = 0; i < headerRowCount; i++) {
                    // Each pass overwrites columnCount, so the last header row and the type row
                    // decide the width.
                    columnCount = Math.min(headerTokens[i].size(), typeTokens.size());
                }
            } else if (hasHeader) {
                // Starting at the maximum lets the first Math.min take the first row's size; the
                // result is the narrowest header row.
                columnCount = Integer.MAX_VALUE;
                for (int i = 0; i < headerRowCount; i++) {
                    columnCount = Math.min(headerTokens[i].size(), columnCount);
                }
            } else if (hasTypeRow) {
                columnCount = typeTokens.size();
            } else { // unheadered data without a type row
                // Reaching here means detection stored the first line in nextRowTokens, so the
                // second line is read, its token count fixes the width, and it is queued in
                // pendingRow to be returned second.
                pendingRow = config.createTokens(this.reader.readLine());
                columnCount = pendingRow.size();
            }


            if (headerLine != null) { // recalculate with new header line parser
                // Counts up to the last non-null token of the first header line, overriding the
                // widths above: tokens a, null, b, null give size 2 and columnCount 3, so empty
                // trailing header fields add no columns.
                int size = -1;
                final StrTokenizer t = config.createTokens(headerLine);
                int i = -1;
                while (t.hasNext()) {
                    final String sv = t.nextToken();
                    ++i;
                    if (sv != null)
                        size = i;
                }
                columnCount = size + 1;
            }

            // The arrays are sized once the count is final; every column index used later must
            // stay below it.
            values = new Object[getColumnCount()];
            columnClasses = new Class[getColumnCount()];
            columnTypes = new Parser[getColumnCount()];

            // create headers
            for (int j = 0; j < getColumnCount(); j++) {
                if (hasHeader) {
                    final Object v;
                    // Each column's StringRow takes the next token from every header row, in row
                    // order.
                    if (headerRowCount != 1) {
                        final String[] values = new String[headerRowCount];
                        for (int i = 0; i < headerRowCount; i++) {
                            final StrTokenizer t = headerTokens[i];
                            values[i] = t.nextToken();
                        }
                        v = new StringRow(values);
                    } else {
                        final String sv = headerTokens[0].nextToken();
                        v = sv;
                    }
                    values[j] = v;
                } else {
                    // Columns without a header are named by zero-based index, for example "Column
                    // 0".
                    values[j] = "Column " + j;
                }

                final String ds;
                if (hasTypeRow) {
                    // Type names are consumed in step with columns; without a type row every
                    // column uses defaultType.
                    ds = typeTokens.nextToken();
                } else {
                    ds = defaultType;
                }

                if (ds != null) {
                    // A failed lookup leaves this column's parser and class null and is reported,
                    // and the other columns are still set up.
                    try {
                        final Parser p = parserLookup.create(ds);
                        columnTypes[j] = p;
                        columnClasses[j] = p.getValueType();
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(e);
                    }
                }
            }

        } catch (IOException e) {
            // On a read failure the reader falls back to zero columns.
            ErrorReporter.getInstance().report(e);
            columnCount = 0;
            values = new String[0];
            columnClasses = new Class[0];
        }
        // Both cursors start before the first row and column, because nextRow and readValue
        // increment them before use.
        rowIndex = -1;
        columnIndex = -1;
    }

    public Object getValue(final int column) {
        return values[column];
    }

    public Class getColumnClass(final int i) {
        return columnClasses[i];
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Always -1, so callers iterate with hasNextRow instead of relying on a count.
     */
    public int getRowCount() {
        return -1;
    }

    /**
     * Hands out queued lines in order: the line held back during detection, then the line read for
     * the column count, then fresh lines from the reader. The existing tokenizer is reused through
     * reset; at end of input currentRow becomes null and hasMoreValues returns false.
     */
    public void nextRow() {
        try {
            if (nextRowTokens != null) { // first line was read while checking whether it held the column types
                currentRow = nextRowTokens;
                nextRowTokens = null;
            } else if (pendingRow != null) {
                currentRow = pendingRow;
                pendingRow = null;
            } else {
                final String line = reader.readLine();
                if (line != null) {
                    if (currentRow == null) {
                        currentRow = config.createTokens(line);
                    } else {
                        currentRow.reset(line);
                    }
                } else {
                    currentRow = null;
                }
            }
            rowIndex++;
            // Resets the column cursor so the next readValue reads column 0.
            columnIndex = NONE;
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * Takes the next token and converts it with the column's parser, or loads an image for
     * BufferedImage columns; it needs a current row from nextRow, since currentRow is used
     * directly.
     */
    public Object readValue() {
        columnIndex++;
        currentText = currentRow.nextToken();
        Object v = null;

        // Empty text and the listed placeholder spellings count as missing and yield null without
        // calling a parser; "N/A" gives null while "n/a" goes to the parser.
        if (currentText != null && !currentText.equals("") && !currentText.equals("n.a.") && !currentText.equals("N/A") &&
                !currentText.equals("x") && !currentText.equals("NaN") && !currentText.equals("---") &&
                !currentText.equals("Infinity") && !currentText.equals("-Infinity") && !currentText.equals("NULL")
                && !currentText.equals("#VALUE!")) {
            try {
                if (columnClasses[columnIndex] == BufferedImage.class) {
                    // Image cells hold a name: with a StreamOpener it is resolved against the
                    // opener's base location, otherwise it is read as a local file path.
                    if (streamOpener != null) {
                        final InputStream in = streamOpener.openStream2(currentText);
                        try {
                            v = ImageIO.read(in);
                        } finally {
                            // The stream is closed even when decoding fails.
                            in.close();
                        }
                    } else {
                        v = ImageIO.read(new File(currentText));
                    }
                } else {
                    v = columnTypes[columnIndex].parse(currentText);
                }
            } catch (Exception e) {
                // Only the first conversion failure is reported, with header, text, parser and
                // line number; later failures just give null.
                if (!errorReported) {
                    errorReported = true;
                    ErrorReporter.getInstance().report(new Exception("Instantiation failed for column " + getValue(columnIndex) + " of " + currentText + " as " + columnTypes[columnIndex] + " at line " + getLineNumber(), e));
                }
            }
        }
        return v;
    }

    public boolean hasNextRow() {
        try {
            // True while queued lines remain, or while the reader has buffered input and the line
            // count does not exceed endLine; with endLine 10, another row is allowed at count 10
            // and refused at 11.
            return pendingRow != null || nextRowTokens != null || (reader.ready() && getLineNumber() <= endLine);
        } catch (IOException ex) {
            ErrorReporter.getInstance().report(ex);
        }
        return false;
    }

    public boolean hasMoreValues() {
        try {
            // If the tokenizer throws StringIndexOutOfBoundsException while splitting, the row and
            // column are reported and the row counts as finished.
            return currentRow != null && currentRow.hasNext();
        } catch (StringIndexOutOfBoundsException e) {
            ErrorReporter.getInstance().report(new Exception("Row:" + rowIndex + ", column:" + columnIndex, e));
        }
        return false;
    }

    /**
     * Counts every line consumed so far, including skipped, header and type lines.
     */
    public int getLineNumber() {
        return reader.getLineNumber();
    }

    public boolean hasFirstRow() {
        return firstLineData;
    }

    /**
     * Optional; without it, image names are read as local file paths.
     */
    public void setStreamOpener(final StreamOpener streamOpener) {
        this.streamOpener = streamOpener;
    }
}
