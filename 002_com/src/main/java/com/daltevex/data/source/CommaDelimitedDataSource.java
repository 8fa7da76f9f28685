/*
 * Loads a comma-delimited file or URL into a table model. createTableModel opens a
 * progress-monitored stream and wraps it in a CharsetDetectingReader built with ISO-8859-1.
 * TextDataReader parses that reader with a multi-delimiter parser config. The result is wrapped in
 * HeaderRowTableModel when any column name is empty.
 */
package com.daltevex.data.source;

import com.daltevex.data.reader.TextDataReader;
import com.daltevex.data.table.HeaderRowTableModel;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.filing.fileio.CharsetDetectingReader;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.table.TableModel;

public class CommaDelimitedDataSource extends FileDataSource {

    public CommaDelimitedDataSource(File file) {
        super(file);
    }

    public CommaDelimitedDataSource(final URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "CommaDelimited";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws IOException {
        BufferedInputStream in = openProgressStream(parentComponent);
        final CharsetDetectingReader charsetDetectingReader = new CharsetDetectingReader(in, Charset.forName("iso-8859-1"));
        final TextDataReader textDataReader = new TextDataReader(charsetDetectingReader.getReader(), com.daltevex.data.reader.ParserConfig.createMultiDelimiter(), true, false, "String");
        // Supplies a StreamOpener that createSourceProvider builds from the file's parent
        // directory or from the URL.
        textDataReader.setStreamOpener(createSourceProvider());
        SimpleTableModel tableModel = new SimpleTableModel(textDataReader);

        // The stream is closed once SimpleTableModel has been built from the reader.
        in.close();

        // An empty column name anywhere in the parsed model switches the result to the header-row
        // wrapper; otherwise the plain model is returned as parsed.
        if (HeaderRowTableModel.hasEmptyColumnName(tableModel)) {
            return new HeaderRowTableModel(tableModel);
        }

        return tableModel;
    }
}
