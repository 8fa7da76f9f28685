/*
 * Reads the HCIL text format from a file or URL: the progress stream is handed to TextTableModel
 * and closed once the model is built. The type string written to saved files is HCIL.
 */
package com.daltevex.data.source;

import com.daltevex.data.table.TextTableModel;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.table.TableModel;

public class HcilDataSource extends FileDataSource {

    public HcilDataSource(final File file) {
        super(file);
    }

    public HcilDataSource(final URL url) {
        super(url);
    }

    @Override
    public String getType() {
        return "HCIL";
    }

    @Override
    public TableModel createTableModel(Component parentComponent) throws IOException {
        BufferedInputStream in = openProgressStream(parentComponent);
        TextTableModel textTableModel = new TextTableModel(in);
        in.close();
        return textTableModel;
    }
}
