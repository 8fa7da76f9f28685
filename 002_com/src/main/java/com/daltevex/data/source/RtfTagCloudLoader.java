/*
 * Loads an RTF document from a file or URL as a word-frequency table by handing the
 * progress-tracked stream and an RTF filter to WordFrequencyTableModel.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.WordFrequencyTableModel;
import com.daltevex.filing.fileio.filter.RtfFileFilter;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class RtfTagCloudLoader extends FileDataSource {

    public RtfTagCloudLoader(File file) {
        super(file);
    }

    public RtfTagCloudLoader(URL url) {
        super(url);
    }

    @Override
    public String getType() {
        // Type name under which this source kind is identified.
        return "RTFTagCloud";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws IOException {
        final BufferedInputStream inputStream = openProgressStream(parentComponent);
        final WordFrequencyTableModel tableModel = new WordFrequencyTableModel(inputStream, new RtfFileFilter());
        // The stream is opened and closed here, so callers never hold it; it is closed once the
        // model has been created.
        inputStream.close();
        return tableModel;
    }
}
