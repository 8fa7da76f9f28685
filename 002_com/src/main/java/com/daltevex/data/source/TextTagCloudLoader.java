/*
 * Loads plain text from a file or URL as a word-frequency table by passing the progress-tracked
 * stream and a TextTagCloudConfig to WordFrequencyTableModel, then closes the stream.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.WordFrequencyTableModel;
import com.daltevex.filing.fileio.filter.TextTagCloudConfig;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class TextTagCloudLoader extends FileDataSource {

    public TextTagCloudLoader(File file) {
        super(file);
    }

    public TextTagCloudLoader(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "TextTagCloud";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws IOException {
        final BufferedInputStream inputStream = openProgressStream(parentComponent);
        // The config object selects how the text is split into words.
        final WordFrequencyTableModel tableModel = new WordFrequencyTableModel(inputStream, new TextTagCloudConfig());
        inputStream.close();
        return tableModel;
    }
}
