/*
 * Loads tab-separated text from a file or URL into a table. The stream's charset is detected, and
 * a TextDataReader with the default tab preset expects a header row, detects a type row and types
 * columns as "String" by default before SimpleTableModel reads it. If any column name is empty,
 * the model is wrapped in HeaderRowTableModel.
 */
package com.daltevex.data.source;

import com.daltevex.data.reader.ParserConfig;
import com.daltevex.data.reader.TextDataReader;
import com.daltevex.data.table.HeaderRowTableModel;
import com.daltevex.data.table.SimpleTableModel;
import com.daltevex.filing.fileio.CharsetDetectingReader;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class TabDelimitedLoader extends FileDataSource {

    public TabDelimitedLoader(File file) {
        super(file);
    }

    public TabDelimitedLoader(URL url) {
        super(url);
    }
    
    @Override
    public String getType() {
        return "TabDelimited";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws IOException {
        final BufferedInputStream inputStream = openProgressStream(parentComponent);

        final TextDataReader textDataReader = new TextDataReader(new CharsetDetectingReader(inputStream).getReader(), ParserConfig.createDefault(), true, false, "String");
        // The source provider gives the reader a StreamOpener for image cells, so names are not
        // read as bare local paths.
        textDataReader.setStreamOpener(createSourceProvider());
        final SimpleTableModel tableModel = new SimpleTableModel(textDataReader);
        // Closed once SimpleTableModel has been built from the reader.
        inputStream.close();

        if (HeaderRowTableModel.hasEmptyColumnName(tableModel))
            return new HeaderRowTableModel(tableModel);

        return tableModel;
    }
}
